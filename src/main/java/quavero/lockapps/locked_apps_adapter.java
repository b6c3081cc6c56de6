/*
 * Adapts a list of package names into rows showing each installed app's icon and label. A recycled
 * row is first reset to the placeholder icon and an empty label. That way, when a package is not
 * installed and the lookup throws NameNotFoundException, the row shows the placeholder instead of
 * the previous app's data.
 */
package quavero.lockapps;

import quavero.lockappspassword.R;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class locked_apps_adapter extends ArrayAdapter<String> {

    List<String> locked_packages_names_List;
    Context context;
    int list_resource;
    PackageManager packageManager;

    public locked_apps_adapter(Context context, int resource, List<String> objects) {

        super(context, resource, objects);

        // Holds the same list reference given to the base adapter, so positions here match
        // getCount.
        locked_packages_names_List = objects;
        this.context = context;
        list_resource = resource;
        packageManager = context.getPackageManager();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView;

        if (convertView != null) {
            rowView = convertView;

            ImageView imageView = (ImageView) rowView.findViewById(R.id.imageView1);
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_app));

            TextView textView = (TextView) rowView.findViewById(R.id.textView1);
            textView.setText("");
        } else {

            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Passing false uses the parent's layout params without attaching the row, which the
            // list view does itself.
            rowView = inflater.inflate(list_resource, parent, false);
        }

        try {
            // Flag 0 asks for the basic ApplicationInfo only, which is enough for the icon and
            // label.
            ApplicationInfo
                    applicationInfo = packageManager
                    .getApplicationInfo(locked_packages_names_List.get(position), 0);

            ImageView imageView = (ImageView) rowView.findViewById(R.id.imageView1);
            TextView textView = (TextView) rowView.findViewById(R.id.textView1);

            imageView.setImageDrawable(applicationInfo.loadIcon(packageManager));
            textView.setText(applicationInfo.loadLabel(packageManager).toString());
        }
        catch (PackageManager.NameNotFoundException e) {e.printStackTrace();}


        return rowView;
    }

}
