// Stand-in for Baidu map com.baidu.mapapi.map.TextureMapView: a plain View drawing the map's markers as dots with their titles.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/** No tiles: the markers are placed so that all of them fit the view (north up). */
public class TextureMapView extends View {

    private final BaiduMap map = new BaiduMap(this);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean paused;

    public TextureMapView(Context context) {
        this(context, null);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xE6));
        dotPaint.setColor(Color.rgb(0xE5, 0x39, 0x35));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().density);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
        paused = false;
        invalidate();
    }

    public void onPause() {
        paused = true;
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<Overlay> overlays = map.getOverlays();
        if (paused || overlays.isEmpty()) {
            return;
        }
        double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE, minLng = Double.MAX_VALUE, maxLng = -Double.MAX_VALUE;
        for (Overlay overlay : overlays) {
            LatLng p = overlay.options.position;
            minLat = Math.min(minLat, p.latitude);
            maxLat = Math.max(maxLat, p.latitude);
            minLng = Math.min(minLng, p.longitude);
            maxLng = Math.max(maxLng, p.longitude);
        }
        float radius = 6 * getResources().getDisplayMetrics().density;
        float margin = 4 * radius;
        float w = getWidth() - 2 * margin;
        float h = getHeight() - 2 * margin;
        // Longitude maps linearly to x and latitude to y, stretched to fill the view, with no
        // Mercator projection or zoom level as in the Baidu SDK.
        for (Overlay overlay : overlays) {
            LatLng p = overlay.options.position;
            // a single point (or a line of points) sits in the middle of the flat axis
            float x = margin + (maxLng > minLng ? (float) ((p.longitude - minLng) / (maxLng - minLng)) : 0.5f) * w;
            float y = margin + (maxLat > minLat ? (float) ((maxLat - p.latitude) / (maxLat - minLat)) : 0.5f) * h;
            canvas.drawCircle(x, y, radius, dotPaint);
            if (overlay.options.title != null) {
                canvas.drawText(overlay.options.title, x + radius * 1.5f, y + radius / 2, textPaint);
            }
        }
    }
}
