/*
 * Runs the search screen: it shows the top-bar search field, adds a SearchViewFragment to the
 * container and adds a cancel button that closes the activity. A submitted query, typed or picked
 * from the fragment's history, is saved at the front of a history list kept as Java-serialized
 * bytes in MMKV. The query is then sent as a local broadcast with the text under the value extra.
 * Emptying the field sends a different broadcast, so receivers learn of both events only through
 * broadcasts, not direct calls.
 */
package com.eldetra.esense_android.Features.Home.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldetra.esense_android.Base.BaseActivity;
import com.eldetra.esense_android.Features.Home.Fragments.SearchViewFragment;
import com.eldetra.esense_android.Manager.WBBoardcastManager.WBLocalBroadcastReceiver;
import com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager;
import com.eldetra.esense_android.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class WBSearchActivity extends BaseActivity {

    @BindView(R.id.search_activity_container)
    ConstraintLayout searchActivityContainer;
    private WBLocalBroadcastReceiver receiver = new WBLocalBroadcastReceiver();
    private SearchViewFragment searchViewFragment;
    private LocalBroadcastManager lm;
    /**
     * Set once the cancel button is added, so running setHomeFragmentTopBar again does not add a
     * second one.
     */
    private Boolean isHadRightButton = false;
    private int originEnd = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_w_b_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        setHomeFragmentTopBar();

    }

    /**
     * Sets up the search field, the fragment and the cancel button; onCreate calls it after
     * binding.
     */
    private void setHomeFragmentTopBar() {

        searchView.setVisibility(View.VISIBLE);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping makes the field focusable again, since searchViewWillSearch turns that
                // off, and raises the keyboard.
                searchView.setFocusableInTouchMode(true);
                searchView.setFocusable(true);
                searchView.requestFocus();
                InputMethodManager imm = (InputMethodManager) searchView.getContext().getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        if (searchViewFragment == null) {
            // Created once per activity instance; its history callback fills the field, puts the
            // cursor at the end and runs the search.
            searchViewFragment = new SearchViewFragment(new SearchViewFragment.OnHistoryItemClickListener() {
                @Override
                public void historyItemClick(String query) {
                    searchView.setText(query);
                    searchView.setSelection(query.length());
                    searchViewWillSearch(query);
                }
            });
        }


        FragmentTransaction searchTransaction = getSupportFragmentManager().beginTransaction();
        // A fragment restored after recreation has no history click handler, so it is replaced.
        Fragment restoredFragment = getSupportFragmentManager().findFragmentById(R.id.search_activity_container);
        if (restoredFragment != null && restoredFragment != searchViewFragment) {
            searchTransaction.remove(restoredFragment);
        }

        // Added only if not yet attached, otherwise just shown; commitAllowingStateLoss lets the
        // commit run even after state is saved, at the risk of the change being lost on
        // recreation.
        if (!searchViewFragment.isAdded()) {
            searchTransaction.add(R.id.search_activity_container, searchViewFragment).show(searchViewFragment).commitAllowingStateLoss();
        } else {
            searchTransaction.show(searchViewFragment).commitAllowingStateLoss();
        }

        // Focuses the field at once so typing can start without a tap.
        searchView.setFocusableInTouchMode(true);
        searchView.setFocusable(true);
        searchView.requestFocus();

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) searchView.getLayoutParams();
        if (!isHadRightButton) { // 不是处于右边有按钮的状态，进行左移
            originEnd = layoutParams.getMarginEnd();

            topBar.addRightTextButton("取消", 101).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            isHadRightButton = true;

        }

        // Reserves 60dp at the field's end for the cancel button; at density 3.0 dip2px gives 180
        // px.
        layoutParams.setMarginEnd(dip2px(this, 60));
        searchView.setLayoutParams(layoutParams);

        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an edit that leaves the field empty sends a broadcast; other edits send
                // nothing here.
                if (s.toString().isEmpty()) {
                    lm = LocalBroadcastManager.getInstance(WBSearchActivity.this);
                    lm.sendBroadcast(new Intent(WBLocalBroadcastReceiver.searchViewTextSizeEmpty));
                }
            }
        });

        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An empty field is not searched; returning false leaves the action to default
                // handling, while true marks it consumed.
                if (v.getText().toString().isEmpty()) {
                    return false;
                } else {
                    searchViewWillSearch(v.getText().toString());
                    return true;
                }
            }
        });
    }

    private void searchViewWillSearch(String value) {
        // Focus and focusability are dropped; the field's click listener restores them.
        searchView.clearFocus();
        searchView.setFocusable(false);

        // 存储搜索历史
        ArrayList<String> searchHistoryArray = getInfoListFromBytes(WBMMKVManager.getMMKV().getBytes(WBMMKVManager.searchHistory, null));
        if (searchHistoryArray == null) {
            searchHistoryArray = new ArrayList<>();
        }
        // Newest first, repeats kept: the same text searched twice is stored twice. At 21 entries
        // the last (oldest) one is dropped, so at most 20 remain.
        searchHistoryArray.add(0, value);
        if (searchHistoryArray.size() > 20) { // 去除末尾元素
            searchHistoryArray.remove(searchHistoryArray.size() - 1);
        }
        // The history is saved before the search broadcast is sent.
        WBMMKVManager.getMMKV().putBytes(WBMMKVManager.searchHistory, getInfoBytesFromObject(searchHistoryArray));

        lm = LocalBroadcastManager.getInstance(WBSearchActivity.this);
        Intent intent = new Intent(WBLocalBroadcastReceiver.searchViewDidSearchActon);
        intent.putExtra("value", value);
        lm.sendBroadcast(intent);
    }

    /**
     * Rounds to the nearest pixel for positive values: 60dp at density 3.0 is 180 + 0.5, cast to
     * 180; at density 1.5 it gives 90.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Inverse of dip2px with the same rounding: 180 px at density 3.0 gives 60.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Reads back a list written by getInfoBytesFromObject. Any failure, including null input
     * (ByteArrayInputStream throws on it) or a stored object of another type, prints the stack
     * trace and returns null.
     */
    private ArrayList<String> getInfoListFromBytes(byte[] bytes) {
        try {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
            ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
            ArrayList<String> stringList = (ArrayList<String>) objectInputStream.readObject();
            objectInputStream.close();
            byteArrayInputStream.close();
            return stringList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Java-serializes the list into a byte array for MMKV; returns null if writing fails.
     */
    public byte[] getInfoBytesFromObject(ArrayList<String> stringList) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(stringList);
            // Flushed before toByteArray so that buffered object data is in the array.
            objectOutputStream.flush();
            byte[] bytes = byteArrayOutputStream.toByteArray();
            objectOutputStream.close();
            byteArrayOutputStream.close();
            return bytes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
