/*
 * Shows a preview cell for each font file bundled in the app's assets, renders the cell's text in
 * that typeface, and highlights the last one tapped. Names in getFontList are file names resolved
 * under the assets folder fonts/, so each must match an asset exactly, including case and spaces.
 * A tap hands the file name to FontAdapterClicked, stores the position in selected and rebinds all
 * cells, so only that cell is yellow.
 */
package com.prisaren.photoeffect.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.prisaren.photoeffect.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterFont extends RecyclerView.Adapter<AdapterFont.FontHolder> {
    private List<String> fontList;
    private Context context;
    private FontAdapterClicked itemClicked;
    /**
     * -1 means no font is highlighted until the first tap.
     */
    private int selected = -1;

    public AdapterFont(Context context, FontAdapterClicked itemClicked) {
        this.context = context;
        this.fontList = getFontList();
        this.itemClicked = itemClicked;
    }

    /**
     * Returns a fresh list on each call; position i in the adapter is the i-th name here.
     */
    public List<String> getFontList() {
        List<String> list = new ArrayList<>();
        list.add("GrandHotel-Regular.otf");
        list.add("At Most Sphere.ttf");
        list.add("Pacifico.ttf");
        list.add("Buffet Script.otf");
        list.add("Burgues Script.otf");
        list.add("Cafelatte.otf");
        list.add("CANDOMBE.TTF");
        list.add("Candy Script.ttf");
        list.add("Cenizas-Alt.ttf");
        list.add("Cenizas-Reg.ttf");
        list.add("Chocolate Amargo.ttf");
        list.add("Chocolate Caliente.ttf");
        list.add("Chocolate Dulce.ttf");
        list.add("gitchgitch.otf");
        list.add("JosefinSans-LightItalic.ttf");
        list.add("JosefinSans-SemiBold.ttf");
        list.add("Lato-Black.ttf");
        list.add("Lato-Italic.ttf");
        list.add("Lato-LightItalic.ttf");
        list.add("Lato-Medium.ttf");
        list.add("Lato-SemiboldItalic.ttf");
        list.add("Mr Benedict.ttf");
        list.add("Mr Blaketon.ttf");
        list.add("Mr Canfields.ttf");
        list.add("Mr Dafoe.ttf");
        list.add("Mr Dehaviland.ttf");
        list.add("Mr Donaldson.ttf");
        list.add("Mr Keningbeck.ttf");
        list.add("Mr Lackboughs.ttf");
        list.add("Mr Leopolde.ttf");
        list.add("ATHLETIC-Bold.otf");
        list.add("ATHLETIC-Bold-Italic.otf");
        list.add("Quicksand-Bold.otf");
        list.add("Quicksand-BoldItalic.otf");
        return list;
    }

    @NonNull
    @Override
    public FontHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_font, parent, false);
        // Half the parent height minus 5 makes square cells, two of which fit in the parent
        // height; a 300 px parent gives 145 px cells.
        int cellSize = parent.getMeasuredHeight() / 2 - 5;
        view.getLayoutParams().width = cellSize;
        view.getLayoutParams().height = cellSize;
        // Requests a layout pass so the new width and height are applied.
        view.requestLayout();
        return new FontHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FontHolder holder, final int position) {
        // A Typeface is created from the asset on every bind, so scrolling back to a cell reads
        // the font file again; the path is fonts/ plus the listed name, e.g. fonts/Pacifico.ttf.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontList.get(position));
        holder.textViewFontDemo.setTypeface(typeface);
        holder.cardViewFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the file name rather than the position, so the caller can build the same
                // fonts/ path from it.
                itemClicked.itemFontClicked(fontList.get(position));
                selected = position;
                notifyDataSetChanged();
            }
        });
        // Each branch sets the background, so a reused holder drops an old highlight.
        if (position == selected) {
            holder.cardViewFont.setBackgroundResource(R.color.colorYellow);
        } else {
            holder.cardViewFont.setBackgroundResource(R.color.colorNearGray);
        }
    }

    @Override
    public int getItemCount() {
        return fontList.size();
    }

    public class FontHolder extends RecyclerView.ViewHolder {
        private TextView textViewFontDemo;
        private CardView cardViewFont;

        public FontHolder(@NonNull View itemView) {
            super(itemView);

            textViewFontDemo = itemView.findViewById(R.id.textViewFontDemo);
            cardViewFont = itemView.findViewById(R.id.cardViewFont);
        }
    }

    public interface FontAdapterClicked {
        void itemFontClicked(String nameFont);
    }
}
