/*
 * Makes a rounded-corner copy of a bitmap at a requested size. It paints the source through a
 * scaling shader onto a new transparent ARGB canvas.
 */
package org.gallarix.yzt.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class RoundRectImageView {
    /**
     * 把图片缩放到outWidth*outHeight，画成圆角为radius的圆角矩形，四周留出border宽的边
     */
    public static Bitmap getRoundBitmapByShader(Bitmap bitmap, int outWidth, int outHeight, int radius, int border) {
        Matrix matrix = new Matrix();
        // The scale factors map the source onto the output size. For example, a 210x100 source
        // drawn into 420x200 is scaled 2x in each direction.
        matrix.setScale(outWidth * 1f / bitmap.getWidth(), outHeight * 1f / bitmap.getHeight());
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);

        Bitmap desBitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(desBitmap);
        // The rectangle is inset by border on every side, so the border strip and the rounded
        // corners stay transparent.
        RectF rect = new RectF(border, border, outWidth - border, outHeight - border);
        canvas.drawRoundRect(rect, radius, radius, paint);
        return desBitmap;
    }
}
