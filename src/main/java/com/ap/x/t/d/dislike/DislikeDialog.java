/*
 * A bottom-anchored dialog that lists an ad's dislike reasons on two levels. The first list shows
 * info.dislikeItems. Tapping an item with children copies them into the second adapter and swaps
 * to the second list with a title bar and back button. Tapping a leaf in either list dismisses the
 * dialog. show() always resets to the first level, and info must be set before onCreate, which
 * builds the adapters from it and calls bind(info).
 */
package com.ap.x.t.d.dislike;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.DeviceUtils;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;
import com.ap.x.t.openadsdk.DialogBase;
import com.ap.x.t.openadsdk.DislikeItem;
import com.ap.x.t.openadsdk.ads.model.AdTemplate;
import com.ap.x.t.wg.XListView;

import java.util.ArrayList;
import java.util.List;

public final class DislikeDialog extends DialogBase
{

    /**
     * Must be non-null before onCreate, which reads its dislikeItems and binds it.
     */
    public AdTemplate info;
    public DislikeListener listener;
    RelativeLayout titleLayout;
    XListView firstList, secondList;
    public WordAdapter firstAdapter;
    WordAdapter secondAdapter;

    @Override
    public final int getLayoutId()
    {
        return IdentifierGetter.getLayoutIdentifier(getContext(), "ap_x_t_dislike_dialog_layout");
    }

    @Override
    public final ViewGroup.LayoutParams createLayoutParams()
    {
        // Width is the screen width minus 120 pixels, so a 1080-pixel screen gives a 960-pixel
        // dialog; height wraps the content.
        return new ViewGroup.LayoutParams(DeviceUtils.getDisplayMetrics(getContext()).widthPixels - 120,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public final int[] getListViewIds()
    {
        return new int[] {IdentifierGetter.getIDIdentifier(getContext(), "ap_x_filer_words_lv"),
                IdentifierGetter.getIDIdentifier(getContext(), "ap_x_filer_words_lv_second")};
    }

    /**
     * Returns to the top level: hides the title bar and second list, shows the first list and
     * empties the second adapter so no old sublist remains. Null checks let it run even if a view
     * was not found.
     */
    public final void showFirstList()
    {
        if (titleLayout != null) {
            titleLayout.setVisibility(View.GONE);
        }
        if (firstList != null) {
            firstList.setVisibility(View.VISIBLE);
        }
        if (secondAdapter != null) {
            secondAdapter.clear();
        }
        if (secondList != null) {
            secondList.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Touching outside the dialog or pressing back closes it.
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // With bottom gravity, a y of 50 lifts the dialog 50 pixels above the bottom edge.
            layoutParams.y = 50;
            window.setAttributes(layoutParams);
        }

        titleLayout =
            (RelativeLayout) findViewById(IdentifierGetter.getIDIdentifier(getContext(), "ap_x_dislike_title_content"));
        View backBtn = findViewById(IdentifierGetter.getIDIdentifier(getContext(), "ap_x_dislike_header_back"));
        backBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View view)
            {
                showFirstList();
            }
        });

        firstList = (XListView) findViewById(IdentifierGetter.getIDIdentifier(getContext(), "ap_x_filer_words_lv"));
        firstList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Stays true for a leaf so the dialog closes; set false when the item opens a
                // sublist, keeping the dialog open on the second level.
                boolean show = true;


                try {
                    DislikeItem item = (DislikeItem) adapterView.getAdapter().getItem(i);
                    if (item.hasChildren()) {
                        if (item != null) {
                            if (secondAdapter != null) {
                                // addItems replaces the second adapter's contents with the
                                // children.
                                secondAdapter.addItems(item.children);
                            }
                            if (titleLayout != null) {
                                titleLayout.setVisibility(View.VISIBLE);
                            }
                            if (firstList != null) {
                                firstList.setVisibility(View.GONE);
                            }
                            if (secondList != null) {
                                secondList.setVisibility(View.VISIBLE);
                            }
                        }
                        show = false;
                    }
                } catch (Throwable ignored) {
                }

                if (listener != null && show) {
                    try {
                        // Position i indexes info.dislikeItems directly, because firstAdapter
                        // wraps that same list; any exception, such as an out-of-range index, is
                        // swallowed.
                        info.dislikeItems.get(i);
                    } catch (Throwable t) {
                    }
                }

                if (show) {
                    dismiss();
                }
            }
        });

        secondList = (XListView) findViewById(IdentifierGetter.getIDIdentifier(getContext(), "ap_x_filer_words_lv_second"));
        secondList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                if (listener != null) {
                    try {
                        adapterView.getAdapter().getItem(i);
                    } catch (Throwable t) {
                    }
                }
                // Every tap on the second list dismisses, whether or not the item has children.
                dismiss();
            }
        });

        setOnShowListener(new OnShowListener()
        {
            @Override
            public final void onShow(DialogInterface dialogInterface)
            {
            }
        });
        setOnDismissListener(new OnDismissListener()
        {
            @Override
            public final void onDismiss(DialogInterface dialogInterface)
            {
            }
        });

        // The adapter holds info.dislikeItems itself, not a copy, so clear or addItems on
        // firstAdapter would change the ad's list.
        firstAdapter = new WordAdapter(getLayoutInflater(), info.dislikeItems);
        firstList.setAdapter(firstAdapter);

        // The second level owns a separate mutable list, so clearing it on back never touches the
        // ad's data; showTop is false so its first row gets no top background.
        secondAdapter = new WordAdapter(getLayoutInflater(), new ArrayList<DislikeItem>());
        secondAdapter.showTop = false;
        secondList.setAdapter(secondAdapter);

        bind(info);
    }

    @Override
    public final void show()
    {
        // super.show runs first so that onCreate has created the views on the first show; the
        // reset then makes every reopening start on the first level.
        super.show();
        showFirstList();
    }

    /**
     * List adapter that works on the list passed in, so changes go to that caller-owned list.
     */
    public final static class WordAdapter extends BaseAdapter
    {

        private final List<DislikeItem> items;
        private final LayoutInflater inflater;
        /**
         * When true, row 0 gets the top background instead of the middle or bottom one.
         */
        boolean showTop = true;

        WordAdapter(LayoutInflater inflater, List<DislikeItem> items)
        {
            this.items = items;
            this.inflater = inflater;
        }

        public final void clear()
        {
            items.clear();
            notifyDataSetChanged();
        }

        public final void addItems(List<DislikeItem> items)
        {
            // Null or empty input leaves the current contents unchanged.
            if (items == null || items.isEmpty()) {
                return;
            }
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public final int getCount()
        {
            // A null list shows as an empty list.
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        @Override
        public final Object getItem(int i)
        {
            return items.get(i);
        }

        @Override
        public final long getItemId(int i)
        {
            return i;
        }

        @Override
        public final View getView(int i, View view, ViewGroup viewGroup)
        {
            ItemHolder holder;
            // Inflates a row only when there is no recycled view and caches its child views in the
            // tag so reused rows skip findViewById.
            if (view == null) {
                holder = new ItemHolder();
                view = inflater.inflate(IdentifierGetter.getLayoutIdentifier(inflater.getContext(), "ap_x_t_dialog_listview_item"), viewGroup,
                        false);
                holder.text = (TextView) view.findViewById(IdentifierGetter.getIDIdentifier(inflater.getContext(), "ap_x_item_tv"));
                holder.arrow = (ImageView) view.findViewById(IdentifierGetter.getIDIdentifier(inflater.getContext(), "ap_x_item_arrow"));
                view.setTag(holder);
            } else {
                holder = (ItemHolder) view.getTag();
            }

            DislikeItem item = items.get(i);
            holder.text.setText(item.text);

            // Example with showTop and three items: row 0 top, row 1 middle, row 2 bottom. A
            // single item first gets bottom, then top overrides it when showTop is set.
            if (i != items.size() - 1) {
                holder.text.setBackgroundResource(CoreUtils.getDrawableIdentifier(inflater.getContext(),
                        "ap_x_t_dislike_middle_seletor"));
            } else {
                holder.text.setBackgroundResource(CoreUtils.getDrawableIdentifier(inflater.getContext(),
                        "ap_x_t_dislike_bottom_seletor"));
            }

            if (showTop && i == 0) {
                holder.text.setBackgroundResource(CoreUtils.getDrawableIdentifier(inflater.getContext(),
                        "ap_x_t_dislike_top_seletor"));
            }

            // The arrow marks rows that open a second-level list.
            if (item.hasChildren()) {
                holder.arrow.setVisibility(View.VISIBLE);
            } else {
                holder.arrow.setVisibility(View.GONE);
            }

            return view;
        }

        static final class ItemHolder
        {
            ImageView arrow;
            TextView text;
        }
    }

    /**
     * Declares no methods; the dialog only checks the listener field for null before its lookups.
     */
    public interface DislikeListener
    {
    }
}
