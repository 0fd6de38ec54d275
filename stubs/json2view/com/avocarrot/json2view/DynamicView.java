// Stand-in for com.avocarrot.json2view.DynamicView: builds a View tree from a JSON layout in the assets.
package com.avocarrot.json2view;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * JSON layout: {"widget": "LinearLayout" (android.widget.* or a full class name),
 * "properties": [{"name": ..., "value": ...}], "views": [child layouts]}.
 * Properties: id, layout_width, layout_height ("match_parent", "wrap_content" or a dimension
 * such as "48dp"), orientation, gravity, padding, background (color), text, textSize, textColor.
 * The root's tag is the holder, its @DynamicViewId fields set to the views with those ids.
 */
public class DynamicView {

    private static final String TAG = "DynamicView";

    /** null when the asset is missing or not a valid layout. */
    public static View createView(Context context, String assetPath, Class<?> holderClass) {
        // Takes the layout from an asset path, while the library's createView takes the layout as
        // a JSONObject.
        try {
            InputStream in = context.getAssets().open(assetPath);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            Map<String, View> ids = new HashMap<>();
            View root = build(context, new JSONObject(out.toString("UTF-8")), null, ids);
            if (holderClass != null) {
                Constructor<?> constructor = holderClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                Object holder = constructor.newInstance();
                for (Field field : holderClass.getDeclaredFields()) {
                    DynamicViewId id = field.getAnnotation(DynamicViewId.class);
                    if (id != null && ids.containsKey(id.id())) {
                        field.setAccessible(true);
                        field.set(holder, ids.get(id.id()));
                    }
                }
                root.setTag(holder);
            }
            return root;
        } catch (IOException | JSONException | ReflectiveOperationException | RuntimeException e) {
            Log.e(TAG, "cannot build " + assetPath, e);
            return null;
        }
    }

    private static View build(Context context, JSONObject json, ViewGroup parent, Map<String, View> ids)
            throws JSONException, ReflectiveOperationException {
        String widget = json.getString("widget");
        if (!widget.contains(".")) {
            widget = "android.widget." + widget;
        }
        View view = (View) Class.forName(widget).getConstructor(Context.class).newInstance(context);
        ViewGroup.LayoutParams params = parent instanceof LinearLayout
                ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        JSONArray properties = json.optJSONArray("properties");
        for (int i = 0; properties != null && i < properties.length(); i++) {
            JSONObject property = properties.getJSONObject(i);
            apply(context, view, params, property.getString("name"), property.getString("value"), ids);
        }
        view.setLayoutParams(params);
        JSONArray views = json.optJSONArray("views");
        for (int i = 0; views != null && i < views.length(); i++) {
            ViewGroup group = (ViewGroup) view;
            View child = build(context, views.getJSONObject(i), group, ids);
            group.addView(child);
        }
        return view;
    }

    private static void apply(Context context, View view, ViewGroup.LayoutParams params, String name, String value,
                              Map<String, View> ids) {
        switch (name) {
            case "id":
                view.setId(View.generateViewId());
                ids.put(value, view);
                break;
            case "layout_width":
                params.width = size(context, value);
                break;
            case "layout_height":
                params.height = size(context, value);
                break;
            case "orientation":
                ((LinearLayout) view).setOrientation("vertical".equals(value) ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
                break;
            case "gravity":
                int gravity = gravity(value);
                if (view instanceof TextView) {
                    ((TextView) view).setGravity(gravity);
                } else {
                    ((LinearLayout) view).setGravity(gravity);
                }
                break;
            case "padding":
                int padding = dimension(context, value);
                view.setPadding(padding, padding, padding, padding);
                break;
            case "background":
                view.setBackgroundColor(Color.parseColor(value));
                break;
            case "text":
                ((TextView) view).setText(value);
                break;
            case "textSize":
                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension(context, value));
                break;
            case "textColor":
                ((TextView) view).setTextColor(Color.parseColor(value));
                break;
            // Only the property names above are applied; the library also handles others such as
            // margins, visibility and image sources, which this stub logs and skips.
            default:
                Log.w(TAG, "property not supported: " + name);
        }
    }

    private static int size(Context context, String value) {
        if ("match_parent".equals(value) || "fill_parent".equals(value)) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if ("wrap_content".equals(value)) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return dimension(context, value);
    }

    /** "12dp", "16sp", "10px" or a plain number of pixels. */
    private static int dimension(Context context, String value) {
        int unit = TypedValue.COMPLEX_UNIT_PX;
        String number = value;
        if (value.endsWith("dp") || value.endsWith("dip")) {
            unit = TypedValue.COMPLEX_UNIT_DIP;
            number = value.substring(0, value.length() - (value.endsWith("dip") ? 3 : 2));
        } else if (value.endsWith("sp")) {
            unit = TypedValue.COMPLEX_UNIT_SP;
            number = value.substring(0, value.length() - 2);
        } else if (value.endsWith("px")) {
            number = value.substring(0, value.length() - 2);
        }
        return Math.round(TypedValue.applyDimension(unit, Float.parseFloat(number), context.getResources().getDisplayMetrics()));
    }

    /** "center", "center_vertical", "left|center_vertical", ... */
    private static int gravity(String value) {
        int gravity = 0;
        for (String part : value.split("\\|")) {
            switch (part.trim()) {
                case "center": gravity |= Gravity.CENTER; break;
                case "center_vertical": gravity |= Gravity.CENTER_VERTICAL; break;
                case "center_horizontal": gravity |= Gravity.CENTER_HORIZONTAL; break;
                case "left": case "start": gravity |= Gravity.START; break;
                case "right": case "end": gravity |= Gravity.END; break;
                case "top": gravity |= Gravity.TOP; break;
                case "bottom": gravity |= Gravity.BOTTOM; break;
                default: break;
            }
        }
        return gravity;
    }
}
