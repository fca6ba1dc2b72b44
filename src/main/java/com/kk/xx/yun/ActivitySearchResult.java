/*
 * Shows the matches for a list of integer syllable keys, passed in the Intent, across seven tabs.
 * Each tab is a RecyclerView inside a ViewPager, and MyTabHost switches between them. The first
 * time a tab is selected, a worker thread runs PinyinIndex.findMatches (only once per screen),
 * copies that tab's list into tabData, and then posts an adapter refresh to the main thread. Every
 * row has a favorite toggle that writes to HistoryDatabase and refills the fav tab's list in
 * place. A banner ad from one of two SDKs goes into adContainer. The adHandled flag lets a failed
 * SDK hand over to the other one once per attempt, and onRestart and onDestroy reload or release
 * the ads.
 */
package com.kk.xx.yun;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kk.xx.yun.dao.DbManager;
import com.kk.xx.yun.dao.IdAndContent;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class ActivitySearchResult extends BaseActivity {
    private MyTabHost tabHost;
    private BanViewPager viewPager;
    /**
     * Stays null until initViews reads it from the Intent. initViews checks for null, but the
     * title thread in onCreate calls size() without a check, so the Intent must carry this extra.
     */
    private ArrayList<Integer> searchKeys = null;
    private ArrayList<String> tabNames = new ArrayList<>();
    /**
     * Holds one RecyclerView per tab, at the same index as tabNames and tabData. The pager adapter
     * hands out these same views and never builds new ones.
     */
    private ArrayList<RecyclerView> recyclerViews = new ArrayList<>();

    private ResultPagerAdapter pagerAdapter;
    private CustomChildFocusableLayout adContainer;

    private UnifiedBannerView bannerView;

    /**
     * Passed unchanged to findMatches. It is 0 when the Intent has no mode extra.
     */
    private int searchMode;
    /** The findMatches result of this search, computed by the first tab load and kept for the others. */
    private volatile ArrayList<ArrayList> matches;
    /**
     * Has one slot per tab, parallel to tabNames. A null slot means the tab has not loaded yet:
     * getItemCount reports it as 0 items, and onPageSelected uses it as the load trigger. Non-null
     * slots hold Strings or IdAndContent items, depending on the tab.
     */
    private ArrayList<ArrayList> tabData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        initViews();
        // initViews must run first because it sets searchKeys. The tone lookup runs off the main
        // thread, and setTitle is posted through uiHandler so it runs on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only a one-key search gets the toned pinyin. For example, one key gives a title
                // like "joined (tone)", and two keys give just the joined syllables with an empty
                // tone that is never shown.
                String pinyinTone = "";
                if (searchKeys.size() == 1) {
                    pinyinTone = PinyinIndex.getInstance().getPinyinWithTone(searchKeys.get(0));
                }
                final String finalPinyinTone = pinyinTone;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (searchKeys.size() == 1) {
                            setTitle(PinyinIndex.getInstance().joinSyllables(searchKeys) + " (" + finalPinyinTone + ")");
                        } else {
                            setTitle(PinyinIndex.getInstance().joinSyllables(searchKeys));
                        }
                    }
                });
            }
        }).start();


        // With ads enabled on Oreo or later, the banner flag decides which SDK goes first, and
        // adHandled=false allows one fallback to the other SDK. With ads disabled, adHandled=true
        // blocks every fallback. onRestart repeats this same choice.
        if (AdSettings.isEnabled()) {
            adHandled = false;
            if (!AdSettings.isBelowAndroidOreo(this)) {
                if (AdSettings.isShowBanner(this)) {
                    loadGdtBanner(false);
                } else {
                    loadCsjAd();
                }
            }
        } else {
            adHandled = true;
            if (!AdSettings.isBelowAndroidOreo(this)) {
                AdSettings.isEmulator();
            }
        }
    }

    private void initViews() {
        adContainer = findViewById(R.id.laout_ad);
        // These extra keys are read exactly as spelled, so the sender must use the same strings.
        searchKeys = getIntent().getIntegerArrayListExtra("Extera_serach_key");
        searchMode = getIntent().getIntExtra("Extera_serach_mode", 0);

        // A search is written to history as its joined syllables, and only when at least one key
        // is present.
        if (searchKeys != null && searchKeys.size() > 0) {
            HistoryDatabase.getInstance().addSearchHistory(PinyinIndex.getInstance().joinSyllables(searchKeys));
        }

        // The add order fixes the tab indices: hanzi 0, ciyu 1, ciyu_three 2, chenyu 3, tangshi 4,
        // songci 5, fav 6. loadTabData uses these indices directly on the findMatches result, so
        // that result must follow the same order.
        tabNames.add(getString(R.string.tab_name_hanzi));
        tabNames.add(getString(R.string.tab_name_ciyu));
        tabNames.add(getString(R.string.tab_name_ciyu_three));
        tabNames.add(getString(R.string.tab_name_chenyu));
        tabNames.add(getString(R.string.tab_name_tangshi));
        tabNames.add(getString(R.string.tab_name_songcii));
        tabNames.add(getString(R.string.tab_name_fav));

        for (int index = 0; index < tabNames.size(); index++) {
            RecyclerView recyclerView = new RecyclerView(this, null, R.attr.verticalRecyclerViewStyle);

            //注意是以recycleView来构造MyFastScroller实例的
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_selected},
                    getResources().getDrawable(R.drawable.thumb));
            drawable.addState(new int[]{android.R.attr.state_focused},
                    getResources().getDrawable(R.drawable.thumb));
            drawable.addState(new int[]{android.R.attr.state_enabled},
                    getResources().getDrawable(R.drawable.thumb));
            drawable.addState(new int[]{android.R.attr.state_checked},
                    getResources().getDrawable(R.drawable.thumb));
            StateListDrawable lineDrawable = new StateListDrawable();
            lineDrawable.addState(new int[]{android.R.attr.state_selected},
                    getResources().getDrawable(R.drawable.line));
            lineDrawable.addState(new int[]{android.R.attr.state_focused},
                    getResources().getDrawable(R.drawable.line));
            lineDrawable.addState(new int[]{android.R.attr.state_enabled},
                    getResources().getDrawable(R.drawable.line));
            lineDrawable.addState(new int[]{android.R.attr.state_checked},
                    getResources().getDrawable(R.drawable.line));

            MyFastScroller fastScroller = new MyFastScroller(recyclerView, drawable, lineDrawable, drawable, lineDrawable,
                    getResources().getDimensionPixelSize(R.dimen.fastscroll_default_thickness),
                    getResources().getDimensionPixelSize(R.dimen.fastscroll_minimum_range),
                    getResources().getDimensionPixelOffset(R.dimen.fastscroll_margin));
            recyclerView.addItemDecoration(fastScroller);
            recyclerView.setVerticalScrollBarEnabled(true);
            recyclerView.setHasFixedSize(true);
            GridLayoutManager layoutManager;
            // The column count depends on the tab name: 3 for hanzi, ciyu and ciyu_three; 2 for
            // chenyu, tangshi and songci; 1 for fav; and 3 for any other tab. For example, tab 4
            // (tangshi) gets 2 columns.
            if (tabNames.get(index).equals(getString(R.string.tab_name_hanzi)) ||
                    tabNames.get(index).equals(getString(R.string.tab_name_ciyu)) ||
                    tabNames.get(index).equals(getString(R.string.tab_name_ciyu_three))
            ) {
                layoutManager = new GridLayoutManager(this, 3);
            } else if (
                    tabNames.get(index).equals(getString(R.string.tab_name_chenyu)) ||
                            tabNames.get(index).equals(getString(R.string.tab_name_tangshi)) ||
                            tabNames.get(index).equals(getString(R.string.tab_name_songcii)) ||
                            tabNames.get(index).equals(getString(R.string.tab_name_yuanqv))
            ) {
                layoutManager = new GridLayoutManager(this, 2);
            } else if (tabNames.get(index).equals(getString(R.string.tab_name_fav))) {
                layoutManager = new GridLayoutManager(this, 1);
            } else {
                layoutManager = new GridLayoutManager(this, 3);
            }
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            // Adds a 20dp top offset to every item, including the first row, which spaces the grid
            // rows apart.
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    parent.getChildPosition(view);
                    outRect.top = DimenUtils.dpToPx(ActivitySearchResult.this, 20.0F);
                }
            });
            // The null placeholder is added before the adapter is created, so tabData.get(index)
            // already exists when getItemCount first runs.
            tabData.add(null);
            // The adapter keeps only its tab index and reads the live tabData slot on every call,
            // so a slot filled later shows up after notifyDataSetChanged.
            recyclerView.setAdapter(new ResultAdapter(this, index));
            recyclerViews.add(recyclerView);
        }

        // BanViewPager blocks swipes by default, so pages change only when a tabHost click calls
        // setCurrentItem.
        viewPager = findViewById(R.id.viewPager);
        pagerAdapter = new ResultPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        final ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // A tab loads only while its slot is null, so each tab loads once, on its first
                // selection (the fav tab is already filled by the first load).
                if (tabData.get(position) == null) {
                    // Shows the shared wait dialog. hideProgressDialog dismisses it after the
                    // list has been refreshed.
                    showProgressDialog();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            loadTabData(position);
                            // Adapter notification must happen on the main thread, so it is posted
                            // through uiHandler after the load.
                            uiHandler.post(new Runnable() {
                                                              @Override
                                                              public void run() {
                                                                  recyclerViews.get(position).getAdapter().notifyDataSetChanged();
                                                                  hideProgressDialog();
                                                              }
                                                          }
                            );
                        }
                    }).start();

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPager.setOnPageChangeListener(onPageChangeListener);

        tabHost = findViewById(R.id.buttonGroup);
        tabHost.setOnTabItemClickListener(new MyTabHost.TabItemClickListener() {
            @Override
            public void onTabSelected(int index) {
                viewPager.setCurrentItem(index);
            }
        });

        tabHost.setNameList(tabNames);
        // ViewPager does not fire onPageSelected for the page it starts on, so it is called by
        // hand here to load tab 0. That first load also fills the fav slot.
        onPageChangeListener.onPageSelected(0);
    }

    /**
     * Runs on a background thread. Copies this tab's findMatches list into a fresh list so the
     * slot owns its own list; the search itself runs once per screen. The first load also fills
     * the fav slot, which the radio buttons of every tab refill.
     */
    private void loadTabData(int position) {
        // The whole search runs here, and only the first tab load pays for it. Later tabs just
        // copy their list out of matches.
        if (matches == null) {
            matches = PinyinIndex.getInstance().findMatches(searchKeys, searchMode, null);
        }
        // The copy also protects matches: the checkbox handler clears the fav slot in place, and
        // if the slot shared its list with matches, that clear would empty matches.get(fav) too.
        tabData.set(position, new ArrayList<>(matches.get(position)));
        int fav = tabNames.indexOf(getString(R.string.tab_name_fav));
        // The fav slot is filled on the first load, whichever tab triggers it. The checkbox
        // handler calls clear() on this slot without a null check, so it depends on this fill.
        if (tabData.get(fav) == null) {
            tabData.set(fav, new ArrayList<>(matches.get(fav)));
        }
    }

    private class ResultPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return recyclerViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same view object is returned for a position every time. isViewFromObject checks
            // identity, so the returned object and the page view must be one and the same.
            View v = recyclerViews.get(position);
            ViewParent vp = v.getParent();
            // Calling addView on a view that still has a parent throws IllegalStateException, so
            // the view is detached from any old container first.
            if (vp != null) {//这里类似listView的ConvertView复用，但是复用的时候必须将之移除父视图
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(v);
            }
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view here leaves it without a parent, so instantiateItem can add it
            // again when the page comes back.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }

    /**
     * Has one instance per tab. It draws rows from tabData.get(tabIndex), and all instances share
     * the fav slot through the favorite toggle.
     */
    public class ResultAdapter extends RecyclerView.Adapter {
        private Context context;
        private LayoutInflater inflater;
        private int tabIndex;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindItem((ResultViewHolder) viewHolder, i);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createItemView(viewGroup, i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getItemCount() {
            // A tab whose load has not finished shows no rows. It fills in when the load thread
            // posts notifyDataSetChanged.
            if (tabData.get(tabIndex) == null) {
                return 0;
            } else {
                return tabData.get(tabIndex).size();
            }
        }

        public void bindItem(final ResultViewHolder holder, int position) {
            // The item is read from the live slot at bind time. The click listeners below capture
            // it together with its display key.
            final Object item = tabData.get(tabIndex).get(position);
            final String key;
            final String tabName = tabNames.get(tabIndex);
            // Items are Strings for hanzi, ciyu, ciyu_three, chenyu and fav, and IdAndContent
            // (text in content) for the rest. A slot holding the other type fails here with
            // ClassCastException.
            if (tabName.equals(getString(R.string.tab_name_hanzi)) ||
                    tabName.equals(getString(R.string.tab_name_ciyu)) ||
                    tabName.equals(getString(R.string.tab_name_ciyu_three)) ||
                    tabName.equals(getString(R.string.tab_name_chenyu)) ||
                    tabName.equals(getString(R.string.tab_name_fav))) {
                key = (String) item;
            } else {
                key = ((IdAndContent) item).content;
            }

            holder.textView.setText(key);
            // The check mark is read from HistoryDatabase on every bind, so after a notify each
            // tab shows the current favorite state.
            holder.checkBox.setChecked(HistoryDatabase.getInstance().isFavorite(key));
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // fav items open ActivityBD, other String items open ActivityBK, and
                    // IdAndContent items open ActivityDetail with their id.
                    if (tabNames.get(tabIndex).equals(getString(R.string.tab_name_fav))) {
                        Intent intent = new Intent(ActivitySearchResult.this, ActivityBD.class);
                        intent.putExtra(ActivityBD.EXTRA_QUERY, key);
                        startActivity(intent);
                    } else {
                        //点击事件
                        if (item instanceof String) {
                            Intent intent = new Intent(ActivitySearchResult.this, ActivityBK.class);
                            intent.putExtra(ActivityBK.EXTRA_QUERY, key);
                            startActivity(intent);
                        } else if (item instanceof IdAndContent) {
                            Intent intent = new Intent(ActivitySearchResult.this, ActivityDetail.class);
                            intent.putExtra(ActivityDetail.EXTRA_TITLE_ID, ((IdAndContent) item).id);
                            // The data type extra is added only for the tangshi and songci tabs,
                            // as the ordinal of DbManager.ContentType. Other IdAndContent items
                            // are sent with just the id.
                            if (tabNames.get(tabIndex).equals(getString(R.string.tab_name_tangshi))) {
                                intent.putExtra(ActivityDetail.EXTRA_DATA_TYPE, DbManager.ContentType.TANGSHI.ordinal());
                            } else if (tabNames.get(tabIndex).equals(getString(R.string.tab_name_songcii))) {
                                intent.putExtra(ActivityDetail.EXTRA_DATA_TYPE, DbManager.ContentType.SONGCI.ordinal());
                            }
                            startActivity(intent);
                        }
                    }
                }
            });

            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips the favorite state of key, then rebuilds the fav slot from
                    // getFavorites into the same list object the fav adapter reads.
                    if (HistoryDatabase.getInstance().isFavorite(key)) {
                        HistoryDatabase.getInstance().removeFavorite(key);
                    } else {
                        HistoryDatabase.getInstance().addFavorite(key);
                    }
                    ArrayList<String> fav = HistoryDatabase.getInstance().getFavorites();
                    ArrayList favTabData = tabData.get(tabNames.indexOf(getString(R.string.tab_name_fav)));
                    favTabData.clear();
                    favTabData.addAll(fav);
                    // A toggle on the fav tab refreshes all seven lists, because the changed key
                    // may appear on any tab. A toggle elsewhere refreshes only this tab and the
                    // fav tab. For example, unchecking "x" on hanzi removes it, refills fav
                    // without "x", and notifies those two adapters.
                    if (tabName.equals(getString(R.string.tab_name_fav))) {
                        for (int i = 0; i < recyclerViews.size(); i++) {
                            recyclerViews.get(i).getAdapter().notifyDataSetChanged();
                        }
                    } else {
                        notifyDataSetChanged();
                        recyclerViews.get(tabNames.indexOf(getString(R.string.tab_name_fav))).getAdapter().notifyDataSetChanged();
                    }
                }
            });
        }

        public ResultAdapter(Context context, int tabIndex) {
            this.context = context;
            this.tabIndex = tabIndex;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Builds each row in code as a horizontal LinearLayout with the text at child 0 and the
         * radio button at child 1. ResultViewHolder reads the children back by these positions.
         */
        public ResultViewHolder createItemView(ViewGroup viewGroup, int pos) {
            AppCompatTextView textView = new AppCompatTextView(context);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setBackgroundResource(R.drawable.txt_bg);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(getResources().getColor(android.R.color.black));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            AppCompatRadioButton cb = new AppCompatRadioButton(context);
            LinearLayout itemLayout = new LinearLayout(context);
            itemLayout.setOrientation(LinearLayout.HORIZONTAL);
            itemLayout.addView(textView);
            itemLayout.addView(cb);
            // Tabs 0 and 1 (hanzi and ciyu) get 20dp of horizontal text padding. Every other tab
            // gets 10dp.
            if (tabIndex < 2) {
                textView.setPadding(DimenUtils.dpToPx(context, 20), DimenUtils.dpToPx(context, 2), DimenUtils.dpToPx(context, 20), DimenUtils.dpToPx(context, 2));
            } else {
                textView.setPadding(DimenUtils.dpToPx(context, 10), DimenUtils.dpToPx(context, 2), DimenUtils.dpToPx(context, 10), DimenUtils.dpToPx(context, 2));
            }
            return new ResultViewHolder(itemLayout);
        }
    }

    private void loadGdtBanner(final boolean alt) {
        // Nothing is loaded when isNowShowAd says no. In that case, neither a banner nor a
        // fallback happens for this call.
        if (!AdSettings.isNowShowAd(KKApplication.instance)) {
            return;
        }

        KKApplication.startGdtSdk(getApplicationContext(), uiHandler, new SplashActivity.AdResultCallback() {
            @Override
            public void onResult(boolean success) {
                if (!success) {
                    return;
                }
                if (adContainer == null) {
                    return;
                }

                // An existing banner is just reloaded. It keeps the listener it was given when
                // first created, and alt only matters on creation.
                if (bannerView != null) {
                    bannerView.loadAD();
                    return;
                }

                UnifiedBannerADListener adListener = new UnifiedBannerADListener() {
                    @Override
                    public void onNoAD(AdError adError) {
                        Log.d("", "kkk:gdt no ad");
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!adHandled) {
                                    adHandled = true;
                                    if (AdSettings.isEnabled() && !AdSettings.isDebugBuild()) {
                                        loadCsjAd();
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onADReceive() {
                        // A received banner resets the refuse-times flag to 0. The CSJ render
                        // success does the same.
                        AdSettings.saveRefuseTimesFlag(KKApplication.instance, 0);
                        // The banner reference can be cleared by onRestart or onDestroy before
                        // this callback arrives. In that case, nothing is added to the container.
                        if (bannerView == null) {
                            return;
                        }
                        adContainer.removeAllViews();
                        adContainer.addView(bannerView);
                        adContainer.setVisibility(View.VISIBLE);
                        bannerView.setDownloadConfirmListener(SplashActivity.downloadConfirmListener);
                    }

                    @Override
                    public void onADClosed() {
                        // Marks the banner as closed, so the next onRestart destroys it and builds
                        // a new one instead of reloading it.
                        bannerClosed = true;
                    }

                    @Override
                    public void onADLeftApplication() {

                    }

                    @Override
                    public void onADExposure() {

                    }

                    @Override
                    public void onADClicked() {

                    }
                };
                if (alt) {
                    bannerView = new UnifiedBannerView(ActivitySearchResult.this, "GDT_BANNER_POS_ID_ALT", adListener);
                } else {
                    bannerView = new UnifiedBannerView(ActivitySearchResult.this, "GDT_BANNER_POS_ID", adListener);
                }
                bannerView.setRefresh(0);
                bannerView.loadAD();
            }
        });
    }

    private boolean bannerClosed;

    @Override
    protected void onRestart() {
        super.onRestart();
        // A closed banner is destroyed and set to null, so the loadGdtBanner below creates a fresh
        // view. Any Throwable from destroy is swallowed so the reload still happens.
        if (bannerView != null && bannerClosed) {
            try {
                bannerView.destroy();
            } catch (Throwable ignored) {
            }
            bannerView = null;
            bannerClosed = false;
        }
        if (AdSettings.isEnabled()) {
            adHandled = false;
            if (!AdSettings.isBelowAndroidOreo(this)) {
                if (AdSettings.isShowBanner(this)) {
                    loadGdtBanner(false);
                } else {
                    loadCsjAd();
                }
            }
        } else {
            adHandled = true;
            if (!AdSettings.isBelowAndroidOreo(this)) {
                AdSettings.isEmulator();
            }
        }
    }

    /**
     * Created lazily on the first successful SDK start and reused for every later CSJ load on this
     * screen.
     */
    private TTAdNative adNative = null;

    private TTNativeExpressAd expressAd = null;

    /**
     * While true, neither SDK's failure handler loads the other SDK. onCreate and onRestart set it
     * to false before each ad attempt when ads are enabled, which allows exactly one cross-SDK
     * fallback.
     */
    private boolean adHandled = true;

    private void loadCsjAd() {
        if (!AdSettings.isNowShowAd(KKApplication.instance)) {
            return;
        }
        KKApplication.startCsjSdk(getApplicationContext(), uiHandler, new SplashActivity.AdResultCallback() {
            @Override
            public void onResult(boolean success) {
                if (!success) {
                    return;
                }
                if (adNative == null) {
                    adNative = TTAdSdk.getAdManager().createAdNative(ActivitySearchResult.this);
                }
                if (adContainer == null) return;
                // Requests one banner with an accepted express size of 320 by 50.
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId("CSJ_BANNER_CODE_ID") //广告位id
                        .setSupportDeepLink(true)
                        .setAdCount(1)
                        .setExpressViewAcceptedSize(320, 50)
                        .setAdLoadType(TTAdLoadType.LOAD)
                        .build();
                adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        // This is the mirror of the banner's onNoAD. The first failure after a
                        // reset sets adHandled and tries the non-alt banner, but only while ads
                        // stay enabled.
                        Log.d("", "kkk:csj no ad:" + message);
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!adHandled) {
                                    adHandled = true;
                                    if (AdSettings.isEnabled()) {
                                        loadGdtBanner(false);
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        // An empty or null result is ignored. Only the first ad is used, since the
                        // slot asks for a count of 1.
                        if (ads == null || ads.size() == 0) return;
                        // The ad loaded before, e.g. before onRestart, is destroyed as it is replaced.
                        if (expressAd != null) expressAd.destroy();
                        expressAd = ads.get(0);
                        // The interaction listener must be attached before render(), because it is
                        // onRenderSuccess that puts the rendered view into adContainer.
                        showExpressAd(expressAd);
                        expressAd.render();
                    }
                });
            }
        });
    }

    private void showExpressAd(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            // Replaces whatever the container held with the rendered view and makes the container
            // visible.
            @Override
            public void onRenderSuccess(View view, float v, float v1) {
                AdSettings.saveRefuseTimesFlag(KKApplication.instance, 0);
                adContainer.removeAllViews();
                adContainer.addView(view);
                adContainer.setVisibility(View.VISIBLE);
            }
        });
        // Every ad gets the dislike callback. The download listener below is attached only to ads
        // whose interaction type is download, and the early return skips it for the rest.
        bindDislikeCallback(ad, false);
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }
        });
    }

    private void bindDislikeCallback(TTNativeExpressAd ad, boolean inLink) {
        ad.setDislikeCallback(this, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onSelected(int i, String s, boolean b) {
                // Choosing a dislike reason removes the ad view. The container keeps its
                // visibility.
                adContainer.removeAllViews();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases both ad objects. Any Throwable from the banner, or any Exception from the
        // express ad, is swallowed so the second release still runs.
        if (bannerView != null) {
            try {
                bannerView.destroy();
            } catch (Throwable ignored) {
            }
            bannerView = null;
        }
        if (expressAd != null) {
            try {
                expressAd.destroy();
            } catch (Exception e) {
            }
            expressAd = null;
        }
    }

    /**
     * Finds its views by child index, so it only works with the row layout from createItemView.
     * Any other layout fails with ClassCastException.
     */
    private static class ResultViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView textView;
        public AppCompatRadioButton checkBox;
        public LinearLayout root;
        public ResultViewHolder(View itemView) {
            super(itemView);
            root = (LinearLayout) itemView;
            textView = (AppCompatTextView) root.getChildAt(0);
            checkBox = (AppCompatRadioButton) root.getChildAt(1);
        }
    }
}
