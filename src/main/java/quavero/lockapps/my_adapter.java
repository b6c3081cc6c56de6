/*
 * Adapts package names into rows with the app's icon, its label, a checkbox and a cross image. The
 * checkbox is checked and the cross shown when the package is in MainActivity.locked_packages. A
 * recycled row is reset to the placeholder icon, an empty label, an unchecked box and a hidden
 * cross before it is filled. This keeps the previous row's state from leaking when a lookup fails
 * or the package is not locked. addAll is overridden to add straight to the held list.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collection;
import java.util.List;

public class my_adapter extends ArrayAdapter<String>
{
    List<String> installed_apps_package_namesList;
    Context context;
    int resource;
    PackageManager packageManager;

    public my_adapter(Context context, int resource, List<String> objects)
    {
        super(context, resource, objects);

        // Holds the same list reference given to the base adapter, so addAll below changes the
        // data the adapter reports.
        installed_apps_package_namesList = objects;
        this.context = context;
        this.resource = resource;
        packageManager = context.getPackageManager();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View rowView;

        if (convertView != null)
        {
            rowView = convertView;

            ImageView imageView = (ImageView) rowView.findViewById(R.id.imageView1);
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_app));

            TextView textView = (TextView) rowView.findViewById(R.id.textView1);
            textView.setText("");

            CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.checkBox1);
            checkBox.setChecked(false);

            ImageView crossImageView = (ImageView) rowView.findViewById(R.id.imageView2);
            crossImageView.setVisibility(View.INVISIBLE);
        }
        else
        {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            rowView = inflater.inflate(resource, parent, false);
        }

        try
        {
                ApplicationInfo applicationInfo = packageManager
                        .getApplicationInfo(installed_apps_package_namesList.get(position), 0);

                ImageView imageView = (ImageView) rowView.findViewById(R.id.imageView1);
                imageView.setImageDrawable(applicationInfo.loadIcon(packageManager));

                TextView textView = (TextView) rowView.findViewById(R.id.textView1);
                textView.setText(applicationInfo.loadLabel(packageManager).toString());

                CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.checkBox1);
                // Checks the box only on a match. An unlocked package keeps the unchecked state
                // set when the row was reset or freshly inflated. If locked_packages is null, the
                // exception is caught below, and the row keeps its icon and label but stays
                // unchecked.
                if (MainActivity.locked_packages.contains(
                        installed_apps_package_namesList.get(position)))
                {
                    checkBox.setChecked(true);
                    ImageView crossImageView = (ImageView) rowView.findViewById(R.id.imageView2);
                    crossImageView.setVisibility(View.VISIBLE);
                }
        }
        catch (Exception e)
        {e.printStackTrace();}

        return rowView;
    }

    /**
     * Adds to the held list without calling the base implementation, so no change notification is
     * sent here. The caller has to notify the adapter itself.
     */
    @Override
    public void addAll(Collection<? extends String> collection)
    { installed_apps_package_namesList.addAll(collection); }

}
