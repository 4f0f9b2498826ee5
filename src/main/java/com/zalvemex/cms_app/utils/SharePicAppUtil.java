package com.zalvemex.cms_app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.zalvemex.cms_app.R;

import java.io.File;
import java.io.IOException;

/**
 * Draws the app's share poster: the app name over a QR code of its download link.
 */
public class SharePicAppUtil {

    /**
     * Draws the poster for shortUrl and saves it as a JPEG file at savePath (a file path).
     */
    public static void getSharePic(Context context, String shortUrl, String savePath) {
        // Poster is 720x860 px.
        Bitmap poster = Bitmap.createBitmap(720, 860, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(poster);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.rgb(0xFF, 0x6A, 0x00));
        paint.setTextSize(56);
        canvas.drawText(context.getString(R.string.app_name), 360, 120, paint);
        // The 520 px code is centred, since (720 - 520) / 2 = 100, and it ends at y=700, above the
        // caption at 780.
        canvas.drawBitmap(PicUtil.qrCode(shortUrl, 520), 100, 180, null);
        paint.setColor(Color.GRAY);
        paint.setTextSize(28);
        canvas.drawText("长按识别二维码", 360, 780, paint);
        File file = new File(savePath);
        try {
            // savePath is split into folder and name, and the folder must already exist. A failure
            // is only printed, and no file is written.
            PicUtil.saveFile(file.getParent(), poster, file.getName());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
