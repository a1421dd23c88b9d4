package com.zenmeria.sitecreatorfree;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Rounds the corners of a thumbnail; outside the rounded corners the bitmap is transparent. The
 * radius is an eighth of the shorter side.
 */
public class RoundedCornersTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        // E.g. 40×40 gives a radius of 5, and 100×60 gives 7.5.
        float radius = Math.min(width, height) / 8f;

        // ARGB_8888 keeps an alpha channel, so the area outside the corners stays transparent.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);

        // Picasso's contract: the source is recycled once a new bitmap is returned.
        source.recycle();
        return output;
    }

    @Override
    public String key() {
        // The key is fixed because the output depends only on the source; Picasso caches the
        // result under it.
        return "rounded_corners";
    }
}
