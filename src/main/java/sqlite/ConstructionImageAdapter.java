/*
 * Binds a list of Notification objects to list rows. A row is inflated from the given layout only
 * when no recycled view is offered, and its child views are cached in an ImageHolder stored as the
 * row's tag. Later calls reuse that holder to set the notification text and time. The adapter
 * reads from the same list it hands to ArrayAdapter.
 */
package sqlite;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnevio.emargnotifications.R;

import java.util.ArrayList;

public class ConstructionImageAdapter extends ArrayAdapter<Notification> {
    int layoutResourceId;
    Context context;
    ArrayList<Notification> data = new ArrayList<>();
    DBHelper dbHelper;

    public ConstructionImageAdapter(final Context context, final int layoutResourceId, final ArrayList<Notification> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        this.dbHelper = dbHelper;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View row = convertView;
        ImageHolder holder;

        if (row == null) {
            // The cast requires the constructor's context to be an Activity. Any other Context
            // throws ClassCastException here on the first row built.
            final LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();
            row = inflater.inflate(this.layoutResourceId, parent, false);
            holder = new ImageHolder();
            holder.txtTitle = row.findViewById(R.id.txtTitle);
            holder.txttime = row.findViewById(R.id.txttime);
            holder.imgIcon = row.findViewById(R.id.imgIcon);
            holder.imgIconone = row.findViewById(R.id.imgIconone);
            row.setTag(holder);
        } else {
            holder = (ImageHolder) row.getTag();
        }

        final Notification notification = this.data.get(position);

        // The message is wrapped in a leading and a trailing newline, so the title view shows a
        // blank line above and below it.
        holder.txtTitle.setText("\n" + notification.getNotification() + "\n");
        holder.txttime.setText(notification.getNotification_time());

        final BitmapFactory.Options options = new BitmapFactory.Options();
        return row;
    }

    static class ImageHolder {
        TextView txtTitle;
        TextView txttime;
        ImageView imgIcon;
        ImageView imgIconone;

    }

}
