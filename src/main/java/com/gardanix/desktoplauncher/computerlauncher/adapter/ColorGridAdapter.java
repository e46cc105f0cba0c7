/*
 * Backs a single-choice grid of color swatches, each a SelectionState whose key is a color string
 * passed to Color.parseColor. The constructor marks the entry whose key matches the last chosen
 * color. A tap moves the mark by clearing the old entry, setting the new one and redrawing the
 * grid. The selection lives both in selectedPosition and in the selected flags of the
 * SelectionState objects, which belong to the caller's list.
 */
package com.gardanix.desktoplauncher.computerlauncher.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gardanix.desktoplauncher.computerlauncher.R;
import com.gardanix.desktoplauncher.computerlauncher.my_model.state.SelectionState;

import java.util.List;

public class ColorGridAdapter extends BaseAdapter {

    private static final String TAG = ColorGridAdapter.class.getName();
    private Context context;
    /**
     * Index of the marked entry; stays 0 when lastColor matches no key, though entry 0 is then not
     * flagged.
     */
    private int selectedPosition = 0;
    private LayoutInflater inflater;
    private List<SelectionState> colors;

    public ColorGridAdapter(Context context, List<SelectionState> colors, String lastColor) {
        this.colors = colors;
        this.context = context;
        inflater = LayoutInflater.from(context);

        // Stops at the first key equal to lastColor and flags that entry selected.
        for (int i = 0; i < this.colors.size(); i++) {
            if (lastColor.equals(this.colors.get(i).getKey())) {
                selectedPosition = i;
                this.getColorItem(selectedPosition).setSelected(true);
                break;
            }
        }
    }

    public SelectionState getColorItem(int position) {
        return colors.get(position);
    }

    @Override
    public int getCount() {
        return colors.size();
    }

    @Override
    public Object getItem(int position) {
        return getColorItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ColorViewHolder holder;

        // Inflates only when no recycled view is offered; the holder travels in the view's tag.
        if (view == null) {
            view = inflater.inflate(R.layout.item_grv_color_first, parent, false);
            holder = ColorViewHolder.create((RelativeLayout) view);
            view.setTag(holder);
        } else {
            holder = (ColorViewHolder) view.getTag();
        }

        SelectionState item = getColorItem(position);

        holder.colorView.setBackgroundColor(Color.parseColor(item.getKey()));

        // The marked swatch shows its check and a black root background; the others hide the check
        // and clear that background.
        if (item.isSelected()) {
            holder.checkView.setVisibility(View.VISIBLE);
            holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.colorBlack));
        } else {
            holder.checkView.setVisibility(View.GONE);
            holder.rootLayout.setBackground(null);
        }

        // A new listener is set on every bind, capturing this position.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with entry 2 marked, tapping entry 5 clears 2, sets 5, and redraws all
                // swatches.
                getColorItem(selectedPosition).setSelected(false);
                selectedPosition = position;
                getColorItem(selectedPosition).setSelected(true);
                notifyDataSetChanged();
            }
        });

        // itemLayout is the inflated view itself, so the returned view is the one carrying the
        // tag.
        return holder.itemLayout;
    }

    /**
     * Caches the child views looked up once per inflated row.
     */
    private static class ColorViewHolder {
        final RelativeLayout rootLayout;
        private final RelativeLayout itemLayout;
        final View colorView;
        final ImageView checkView;

        private ColorViewHolder(RelativeLayout itemLayout, RelativeLayout rootLayout, View colorView, ImageView checkView) {

            this.itemLayout = itemLayout;
            this.rootLayout = rootLayout;
            this.colorView = colorView;
            this.checkView = checkView;
        }

        public static ColorViewHolder create(RelativeLayout itemLayout) {
            RelativeLayout rootLayout = itemLayout.findViewById(R.id.rll_item_grv_color__root);
            View colorView = itemLayout.findViewById(R.id.view_item_grv_color);
            ImageView checkView = itemLayout.findViewById(R.id.imv_item_grv_color__check);
            return new ColorViewHolder(itemLayout, rootLayout, colorView, checkView);
        }
    }
}
