/*
 * Lists plain strings in the platform's one-line row, giving every row's TextView the same
 * typeface loaded from the app's assets.
 */
package com.elrenia.vastusastraingujarati.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elrenia.vastusastraingujarati.R;

import java.util.List;

/**
 * One row of text a title, in the font that txt_custom_font names.
 */
public class CategoryItemlistAdapter extends ArrayAdapter<String> {

    private Typeface tf;

    public CategoryItemlistAdapter(Context context, List<String> listDataHeader) {
        super(context, android.R.layout.simple_list_item_1, listDataHeader);
        // Loaded once here and shared by all rows rather than read from the assets on each getView
        // call.
        tf = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.txt_custom_font));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because simple_list_item_1 is a single TextView; super reuses
        // convertView, so the typeface is set again on every bind.
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setTypeface(tf);
        return row;
    }
}
