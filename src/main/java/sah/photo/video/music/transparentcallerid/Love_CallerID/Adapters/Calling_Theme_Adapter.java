/*
 * Shows one theme preview per drawable id in the given array, each titled with its 1-based number,
 * and marks the row whose position equals Utils.selectedThemePosition with an overlay. Rows are
 * recycled through a ViewHolder stored as the view's tag.
 */
package sah.photo.video.music.transparentcallerid.Love_CallerID.Adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import sah.photo.video.music.transparentcallerid.Love_CallerID.Utils;
import sah.photo.video.music.transparentcallerid.R;
import sah.photo.video.music.transparentcallerid.SplashExit.FontTextView;

public class Calling_Theme_Adapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private Context context;
    private int width;
    private int[] image_theme;

    public Calling_Theme_Adapter(Context sonCallerIdActivity, int[] image_theme) {
        this.context = sonCallerIdActivity;
        this.image_theme = image_theme;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return image_theme.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the drawable id.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        width = context.getResources().getDisplayMetrics().widthPixels;
        // A new row is inflated and its views looked up only once; recycled rows reuse the holder
        // from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.theme_item, parent, false);
            holder = new ViewHolder();


            holder.cardView = convertView.findViewById(R.id.card_view);
            holder.themeImage = convertView.findViewById(R.id.theme_image);
            holder.title = convertView.findViewById(R.id.txttitle);
            holder.selectedOverlay = convertView.findViewById(R.id.theme_selected);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Position 0 is titled "Theme 1".
        holder.title.setText("Theme " + (position + 1));
        holder.themeImage.setImageResource(image_theme[position]);

        // Visibility is set both ways because a recycled row may still show the overlay from the
        // row it showed before.
        if (Utils.selectedThemePosition == position) {
            holder.selectedOverlay.setVisibility(View.VISIBLE);
        } else {
            holder.selectedOverlay.setVisibility(View.GONE);
        }

        // Asks the VM to run garbage collection each time a row is drawn.
        System.gc();
        return convertView;
    }

    class ViewHolder {
        CardView cardView;
        ImageView themeImage;
        FontTextView title;
        FrameLayout selectedOverlay;
    }

}
