package com.zalvemex.cms_app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalvemex.cms_app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Draws a product's share poster (also for PicUtil3 and PicUtil4) and saves pictures as JPEG files.
 */
public class PicUtil {
    /**
     * Poster width in pixels. The picture fills a WIDTH square, with a 380 px text band below it.
     */
    private static final int WIDTH = 720;

    /**
     * Draws the poster, with its coupon, and saves it as dir/name.jpg. price and coupon come
     * formatted by the caller, such as "￥39.90" and "10元".
     */
    public static void getDoublePic(String tmTb, String sales, Context context, String dir, Bitmap pic, String title,
                                    String price, String coupon, String afterCoupon, String shortUrl, String name) {
        try {
            saveFile(dir, drawPoster(tmTb, sales, context, pic, title, price, coupon, afterCoupon, shortUrl, true), name + ".jpg");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves bitmap as a JPEG file named fileName (extension included) in the folder dir.
     */
    public static void saveFile(String dir, Bitmap bitmap, String fileName) throws IOException {
        // An existing file of that name is overwritten, and the stream is closed in every case.
        FileOutputStream out = new FileOutputStream(new File(dir, fileName));
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }

    /**
     * The poster: the product picture, the Taobao ("tb") or Tmall mark and the title, the price
     * after coupon, the original price, the sales, the coupon when showCoupon, and a QR code of
     * shortUrl.
     */
    static Bitmap drawPoster(String tmTb, String sales, Context context, Bitmap pic, String title, String price,
                             String coupon, String afterCoupon, String shortUrl, boolean showCoupon) {
        int top = WIDTH;
        Bitmap poster = Bitmap.createBitmap(WIDTH, top + 380, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(poster);
        canvas.drawColor(Color.WHITE);
        // Centre square crop scaled to 720x720: an 800x600 picture gives side 600 and left 100.
        int side = Math.min(pic.getWidth(), pic.getHeight());
        int left = (pic.getWidth() - side) / 2;
        int picTop = (pic.getHeight() - side) / 2;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(pic, new Rect(left, picTop, left + side, picTop + side), new Rect(0, 0, WIDTH, top), paint);
        // Any value but "tb", null included, draws the Tmall mark.
        Bitmap mark = BitmapFactory.decodeResource(context.getResources(), "tb".equals(tmTb) ? R.mipmap.icon_tb : R.mipmap.icon_tm);
        canvas.drawBitmap(mark, null, new Rect(24, top + 24, 64, top + 64), paint);

        paint.setColor(Color.BLACK);
        paint.setTextSize(32);
        String rest = title == null ? "" : title;
        // The first line gets 620 px from x=76, right of the 40 px mark.
        int count = paint.breakText(rest, true, WIDTH - 100, null);
        canvas.drawText(rest, 0, count, 76, top + 56, paint);
        rest = rest.substring(count);
        // The second line gets 672 px from x=24. When text remains, one character is dropped to
        // make room for "…". Math.max keeps the substring valid when count is 0.
        count = paint.breakText(rest, true, WIDTH - 48, null);
        canvas.drawText(count < rest.length() ? rest.substring(0, Math.max(0, count - 1)) + "…" : rest, 24, top + 100, paint);

        paint.setColor(Color.rgb(0xE6, 0x00, 0x12));
        paint.setTextSize(44);
        // "￥" is added here to afterCoupon, while price arrives already formatted.
        canvas.drawText("券后价 ￥" + afterCoupon, 24, top + 180, paint);
        paint.setColor(Color.GRAY);
        paint.setTextSize(28);
        paint.setStrikeThruText(true);
        canvas.drawText("原价 " + price, 24, top + 228, paint);
        paint.setStrikeThruText(false);
        canvas.drawText("销量 " + sales, 24, top + 272, paint);
        if (showCoupon) {
            paint.setColor(Color.rgb(0xFF, 0x6A, 0x00));
            paint.setTextSize(32);
            canvas.drawText("优惠券 " + coupon, 24, top + 320, paint);
        }
        // The 210 px code sits at x=486, so its centre is x=591, where the caption below is
        // centred.
        canvas.drawBitmap(qrCode(shortUrl, 210), WIDTH - 234, top + 124, null);
        paint.setColor(Color.GRAY);
        paint.setTextSize(22);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("长按识别二维码", WIDTH - 129, top + 362, paint);
        return poster;
    }

    /**
     * A black on white QR code of text, size pixels square.
     */
    static Bitmap qrCode(String text, int size) {
        BitMatrix matrix;
        try {
            // A WriterException, such as text too long for a QR code, is rethrown unchecked.
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
        // Read back from the matrix rather than taken from size.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
