/*
 * Shows a swipeable gallery of the image URLs passed in the "urls" argument, starting at the
 * "position" index, with a page counter and a close button. The pager, adapter and listeners are
 * set up only when arguments exist; without them the activity closes straight away. Each page
 * change stores the new index, which getPositionString turns into a one-based counter such as
 * "2/5".
 */
package com.rennonix.gamesdk.core.ui.photoview;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class PhotoViewFragment extends BaseFragment {

    private HackyViewPager mViewPager;

    private PhotoViewAdapter adapter;


    private List<String> imagesUrl = new ArrayList<>();
    /**
     * A zero-based pager index, while the counter text is one-based.
     */
    private int currentPosition = 0;

    private TextView tvPosition;
    private View ivClose;

    @Override
    protected void setFragmentContent(Context context, ViewGroup container) {
        View layout = LayoutInflater.from(context).inflate(R.layout.tt_sdk_photoview, null);
        container.addView(layout);

        mViewPager = (HackyViewPager) layout.findViewById(R.id.viewPager);
        tvPosition = (TextView) layout.findViewById(R.id.tv_position);
        ivClose = layout.findViewById(R.id.iv_close);

        Bundle mBundle = getArguments();
        if (mBundle != null) {
            imagesUrl = mBundle.getStringArrayList("urls");
            currentPosition = mBundle.getInt("position", 0);
            adapter = new PhotoViewAdapter(imagesUrl, getActivity());
            mViewPager.setAdapter(adapter);
            // Passing false jumps to the starting page without a scroll animation.
            mViewPager.setCurrentItem(currentPosition, false);
            tvPosition.setText(getPositionString());

            // 滑动切换时更新页码
            mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    currentPosition = position;
                    tvPosition.setText(getPositionString());
                }
            });

            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });

        } else {
            close();
        }

    }

    private String getPositionString() {
        // currentPosition + 1 is evaluated as integer addition before string concatenation because
        // it comes first. For example, index 2 of 5 URLs gives "3/5".
        return currentPosition + 1 + "/" + imagesUrl.size();
    }

    private void close() {
        // Closing ends the whole host activity rather than just removing this fragment.
        getActivity().finish();
    }
}
