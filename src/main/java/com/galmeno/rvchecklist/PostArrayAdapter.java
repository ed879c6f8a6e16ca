package com.galmeno.rvchecklist;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Adapter that shows a list of posts, each with its "+1" count and text, and opens
 * a post's link when its row is clicked.
 */
public class PostArrayAdapter extends ArrayAdapter<Post>
        implements AdapterView.OnItemClickListener
{

    private final LayoutInflater mInflater;
    private final Context mContext;

    /**
     * Starts with no posts; rows are built by getView, not from the simple_list_item_1 layout
     * given to the superclass.
     */
    public PostArrayAdapter(Context context)
    {

        // Call the superclass constructor with a simple_list_item_1 view.
        super(context, android.R.layout.simple_list_item_1);
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Post post = getItem(position);
        // A new row is inflated on every call and convertView is never reused, so scrolling
        // inflates one layout per visible row.
        LinearLayout view = (LinearLayout) mInflater.inflate(
                R.layout.list_item,
                parent,
                false
        );
        TextView points = (TextView) view.findViewById(R.id.plusOnes);
        TextView text = (TextView) view.findViewById(R.id.text);

        // A count of 3 shows as "+3".
        points.setText("+" + post.plusOnes());
        text.setText(post.text());

        return view;

    }

    /**
     * A response to clicking on individual items in the post list. In this case, the post
     * uri is opened with a view intent by using the post.uri() field.
     *
     * @param adapterView the list that was clicked
     * @param view the row that was clicked
     * @param i position of item selected
     * @param l the row id of the item selected
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
    {
        Post post = getItem(i);
        // The intent is started from the adapter's context; if that is not an Activity, Android
        // needs FLAG_ACTIVITY_NEW_TASK on it.
        Intent viewPost = new Intent(Intent.ACTION_VIEW, post.uri());
        mContext.startActivity(viewPost);
    }
}
