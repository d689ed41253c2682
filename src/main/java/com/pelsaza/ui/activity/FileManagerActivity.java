/*
 * Shows a file-manager dashboard: a ring of combined used versus total storage, per-volume usage
 * rows for internal and removable storage, and entry points to category, search, cleaning and
 * browser screens. onCreate binds the views once, and onStart calls InitStorageInfo each time the
 * screen becomes visible. InitStorageInfo measures each volume on an RxJava io thread and then
 * updates the views on the main thread. The map steps fill sdcardPath and exsdcardPath, which
 * onClick later passes to the browser screen. After cleanStorage sets isCleaned, each later
 * refresh animates the ring from the remembered usedStorage to the new used value, and the first
 * such refresh shows a toast with the freed amount.
 */
package com.pelsaza.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelsaza.clean.FileUtils;
import com.pelsaza.clean.SizeFormatter;
import com.pelsaza.ui.BaseActivity;
import com.pelsaza.ui.viewGroup.MemoryText;
import com.pelsaza.ui.viewGroup.RoundProgressBar;
import com.pelsaza.util.PermissionUtils;
import com.mobikin.pelsaza.R;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FileManagerActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    private ImageButton backButton; //返回
    private ImageButton searchButton; // 搜索

    //roundprogressbar components
    private RoundProgressBar roundProgressBar;//圆形进度条
    private MemoryText usedMemoryText;//已用内存
    private MemoryText freeMemoryText;//可用内存
    private TextView useSize;
    private TextView freeSize;

    //四个布局View
    private View imageView;
    private View musicView;
    private View movieView;
    private View documentView;
    //四个按钮
    private ImageButton imageButton;
    private ImageButton musicButton;
    private ImageButton movieButton;
    private ImageButton documentButton;


    //SDCard内存，第一个数字是总内存，第二个数字是可用内存
    private long[] sdCardSpaces;
    /**
     * Same layout as sdCardSpaces: index 0 is total and index 1 is free, for the removable card
     * path emitted last.
     */
    private long[] exSDCardSpaces;
    private long cleanedStorage; // 清理掉的内存


    //SDcard中间图标
    private View SDCard;
    private TextView sdCardUse;
    private TextView sdCardTotal;
    private ProgressBar sdcardProgress;

    //EXSDcard中间图标
    private View exSDCard;
    private TextView exsdCardUse;
    private TextView exsdCardTotal;
    private ProgressBar exsdcardProgress;

    // SDcard总路径
    private String sdcardPath;
    // EXSDcard总路径
    private String exsdcardPath;
    /**
     * Stays false until cleanStorage finishes. It then stays true for the life of this instance,
     * so every later InitStorageInfo run animates the ring instead of recording a new baseline.
     */
    private boolean isCleaned = false;
    /**
     * Ensures the freed-space toast is shown at most once per activity instance, even though
     * InitStorageInfo runs again on every onStart.
     */
    private boolean isShow = true;
    /**
     * The used-space baseline in bytes, recorded on each refresh before any cleaning. After
     * cleaning, the ring animates from this value and the toast reports the difference from it.
     */
    private long usedStorage;

    /**
     * Looks up every view and wires this activity as both click and touch listener. It must run
     * after setContentView, and before InitStorageInfo, whose subscribers write into these views.
     */
    private void InitControls() {
        backButton = (ImageButton) findViewById(R.id.filemanager_back);
        searchButton = (ImageButton) findViewById(R.id.search_button);
        useSize = (TextView) findViewById(R.id.use_size);
        freeSize = (TextView) findViewById(R.id.free_size);
        imageView = (View) findViewById(R.id.image_layout);
        musicView = (View) findViewById(R.id.music_layout);
        movieView = (View) findViewById(R.id.movie_layout);
        documentView = (View) findViewById(R.id.document_layout);
        imageButton = (ImageButton) findViewById(R.id.image_module);
        musicButton = (ImageButton) findViewById(R.id.music_module);
        movieButton = (ImageButton) findViewById(R.id.movie_module);
        documentButton = (ImageButton) findViewById(R.id.document_module);
        roundProgressBar = (RoundProgressBar) findViewById(R.id.clean_storage);
        SDCard = (View) findViewById(R.id.sdcard);
        sdCardUse = (TextView) findViewById(R.id.sdcard_use);
        sdCardTotal = (TextView) findViewById(R.id.sdcard_total);
        sdcardProgress = (ProgressBar) findViewById(R.id.sdcard_progress);
        exSDCard = (View) findViewById(R.id.exsdcard);
        exsdCardUse = (TextView) findViewById(R.id.exsdcard_use);
        exsdCardTotal = (TextView) findViewById(R.id.exsdcard_total);
        exsdcardProgress = (ProgressBar) findViewById(R.id.exsdcard_progress);

        // 初始化内存文字的颜色和标签
        usedMemoryText = (MemoryText) findViewById(R.id.used_storage);
        usedMemoryText.textColor = getResources().getColor(R.color.color_round_progress);
        usedMemoryText.label = getResources().getString(R.string.used_storage);
        freeMemoryText = (MemoryText) findViewById(R.id.free_storage);
        freeMemoryText.textColor = Color.WHITE;
        freeMemoryText.label = getResources().getString(R.string.free_storage);

        // Back and search get touch listeners too, but onTouch has no case for their ids, so those
        // touches fall through to its default branch and change nothing.
        backButton.setOnClickListener(this);
        backButton.setOnTouchListener(this);
        searchButton.setOnClickListener(this);
        searchButton.setOnTouchListener(this);

        imageView.setOnClickListener(this);
        musicView.setOnClickListener(this);
        movieView.setOnClickListener(this);
        documentView.setOnClickListener(this);

        imageButton.setOnClickListener(this);
        musicButton.setOnClickListener(this);
        movieButton.setOnClickListener(this);
        documentButton.setOnClickListener(this);

        backButton.setOnTouchListener(this);
        imageView.setOnTouchListener(this);
        musicView.setOnTouchListener(this);
        movieView.setOnTouchListener(this);
        documentView.setOnTouchListener(this);

        imageButton.setOnTouchListener(this);
        musicButton.setOnTouchListener(this);
        movieButton.setOnTouchListener(this);
        documentButton.setOnTouchListener(this);

        roundProgressBar.setOnClickListener(this);
        SDCard.setOnClickListener(this);
        SDCard.setOnTouchListener(this);
        exSDCard.setOnClickListener(this);
        exSDCard.setOnTouchListener(this);
    }

    //初始化存储设备信息
    private void InitStorageInfo() {
        // 扫描SDCard
        Uri mUri = PermissionUtils.getFileUri(FileManagerActivity.this);
        // Hands the URI from PermissionUtils to FileUtils.scanDirectory on the calling main
        // thread, before the three background measurements below are subscribed.
        FileUtils.scanDirectory(getApplicationContext(), mUri);
        // SDcard空间信息
        Observable.just(Environment.getExternalStorageDirectory().getPath()).map(new Func1<String, SDCard>() {
            @Override
            public SDCard call(String path) {
                // Runs on the io thread. The path is stored here so that a later tap on the sdcard
                // view can pass it to SDcardActivity.
                sdcardPath = path;
                sdCardSpaces = FileUtils.getStorageSpace(path);
                SDCard sdCard = new SDCard(sdCardSpaces[1], sdCardSpaces[0]);
                return sdCard;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<SDCard>() {
            @Override
            public void call(SDCard sdCard) {
                sdCardUse.setText(sdCard.getUsedSpaceStr() + "/");
                sdCardTotal.setText(sdCard.getTotalSpaceStr());
                sdcardProgress.setProgress(sdCard.getProgress());
            }
        });

        // ExSDcard空间信息
        Observable.from(FileUtils.getSdCardPaths()).map(new Func1<String, SDCard>() {
            // Observable.from emits one item per card path. An empty list emits nothing, so the
            // subscriber below never runs and the exsdcard view keeps whatever visibility the
            // layout gives it.
            @Override
            public SDCard call(String path) {
                // Each emitted path overwrites exsdcardPath and exSDCardSpaces. With several card
                // paths, the last one to map is the one the exsdcard click opens.
                exsdcardPath = path;
                exSDCardSpaces = FileUtils.getStorageSpace(path);
                SDCard sdCard = new SDCard(exSDCardSpaces[1], exSDCardSpaces[0]);
                return sdCard;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<SDCard>() {
            @Override
            public void call(SDCard sdCard) {
                exsdCardUse.setText(sdCard.getUsedSpaceStr() + "/");
                exsdCardTotal.setText(sdCard.getTotalSpaceStr());
                exsdcardProgress.setProgress(sdCard.getProgress());
                // Reached only when at least one path was emitted, so the removable-card row is
                // shown only after its numbers have been filled in.
                if (FileUtils.getSdCardPaths() != null)
                    exSDCard.setVisibility(View.VISIBLE);
            }
        });

        // 获取SystemRoot和SDcard的空间信息，并绘制圆形进度条
        Observable.just(Environment.getRootDirectory().getPath()).map(new Func1<String, Space>() {
            @Override
            public Space call(String s1) {
                // The path passed in is ignored. Space builds its totals from its own FileUtils
                // queries, which still run on the io thread because this map is what does the
                // work.
                return new Space();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Space>() {
            @Override
            public void call(Space space) {
                // Used bytes are total minus free, across all volumes that Space summed.
                String Reduce = SizeFormatter.format(space.getTotalSpace() - space.getFreeSpace());
                String NoReduce = SizeFormatter.format(space.getFreeSpace());
                // The last two characters of the formatted size are split off as the unit, so that
                // the unit can be drawn smaller. A string such as "12.5GB" becomes "12.5" and
                // "GB". This relies on the format always ending in a two-character unit.
                String ReduceNumStr = Reduce.substring(0, Reduce.length() - 2);
                String ReduceStr = Reduce.substring(Reduce.length() - 2, Reduce.length());
                SpannableString ReduceNumsp = new SpannableString(ReduceNumStr);
                SpannableString ReduceSp = new SpannableString(ReduceStr);
                // The unit size is half plus a third of freeSize's text size in pixels, using
                // integer division on each part. A 30px text size gives 15 + 10 = 25px.
                ReduceSp.setSpan(new AbsoluteSizeSpan((int) freeSize.getTextSize() / 2 + (int) freeSize.getTextSize() / 3), 0, ReduceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ReduceNumsp.setSpan(new ForegroundColorSpan(getResources().getColor(
                        R.color.color_round_progress)), 0, ReduceNumStr.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                useSize.setText(ReduceNumsp);
                useSize.append(ReduceSp);

                String NoReduceNumStr = NoReduce.substring(0, NoReduce.length() - 2);
                String NoReduceStr = NoReduce.substring(NoReduce.length() - 2, NoReduce.length());
                SpannableString NoReduceSp = new SpannableString(NoReduceStr);
                NoReduceSp.setSpan(new AbsoluteSizeSpan((int) freeSize.getTextSize() / 2 + (int) freeSize.getTextSize() / 3), 0, NoReduceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The free-space number is set as plain text with no colour span, unlike the used
                // number above, which is tinted with the ring colour.
                freeSize.setText(NoReduceNumStr);
                freeSize.append(NoReduceSp);
                // 已使用空间
                roundProgressBar.progress = space.getTotalSpace() - space.getFreeSpace();
                // 总空间
                roundProgressBar.max = space.getTotalSpace();
                // 绘制圆形进度条
                roundProgressBar.invalidate();
                // 获取存储先前已使用的存储空间
                if (!isCleaned) {
                    // Before any cleaning, each refresh only records the current used bytes, so
                    // the baseline tracks the latest measurement.
                    usedStorage = space.getTotalSpace() - space.getFreeSpace();
                } else {
                    roundProgressBar.animating = true;
                    // Both ends of the animation are divided by the same factor of 20, so the
                    // start and end keep the same ratio as the used-byte values they come from.
                    roundProgressBar.fromProgress = usedStorage/20;
                    roundProgressBar.toProgress = (space.getTotalSpace() - space.getFreeSpace()) / 20;
                    // 重绘圆形进度条
                    roundProgressBar.invalidate();
                    if (isShow) {
                        isShow = false;
                        // 计算清理出来的空间
                        String cleaned = SizeFormatter.format(usedStorage - (space.getTotalSpace() - space.getFreeSpace()));
                        Toast t = Toast.makeText(FileManagerActivity.this, "Cleaned" + cleaned, Toast.LENGTH_SHORT);
                        t.setGravity(Gravity.CENTER,0,0);
                        t.show();
                    }
                }
            }
        });
    }

    //清理缓存文件
    private void cleanStorage() {
        // Runs FileUtils.clearTempFiles on an io thread. The map returns null only to pass a value
        // to the main-thread step, which then flags the clean and re-measures storage.
        Observable.just("").map(new Func1<String, Object>() {
            @Override
            public Object call(String s) {
                FileUtils.clearTempFiles(getApplicationContext());
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                // isCleaned must be set before InitStorageInfo is called. Otherwise the re-measure
                // would overwrite usedStorage with the post-clean value, and no animation or toast
                // would follow.
                isCleaned = true;
                InitStorageInfo();
                roundProgressBar.animating = true;
                roundProgressBar.invalidate();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A single Intent is filled by the switch. Cases that break fall through to startActivity
        // at the end, while back and unknown ids return without starting anything.
        Intent i = new Intent();
        switch (v.getId()) {
            case R.id.filemanager_back:
                finish();
                return;
            case R.id.search_button:
                i.setClass(getBaseContext(), SearchActivity.class);
                break;
            case R.id.image_layout:
            case R.id.image_module:
                i.setClass(getBaseContext(), ImageActivity.class);
                break;
            case R.id.music_layout:
            case R.id.music_module:
                i.setClass(getBaseContext(), MusicActivity.class);
                break;
            case R.id.movie_layout:
            case R.id.movie_module:
                i.setClass(getBaseContext(), MovieActivity.class);
                break;
            case R.id.document_layout:
            case R.id.document_module:
                i.setClass(getBaseContext(), DocumentActivity.class);
                break;
            case R.id.clean_storage:
                // This is the only target built with the application context. All the others use
                // getBaseContext().
                i.setClass(getApplicationContext(), CleanStorageActivity.class);
                break;
            case R.id.sdcard:
                // sdcardPath is null until the background map in InitStorageInfo has run, so an
                // early tap sends a null "path" extra.
                i.putExtra("path", sdcardPath);
                i.putExtra("model", "sdcard");
                i.setClass(getBaseContext(), SDcardActivity.class);
                break;
            case R.id.exsdcard:
                // exsdcardPath stays null when no removable card path was emitted. The "model"
                // extra tells SDcardActivity which of the two volumes it is opening.
                i.putExtra("path", exsdcardPath);
                i.putExtra("model", "exsdcard");
                i.setClass(getBaseContext(), SDcardActivity.class);
                break;
            default:
                return;
        }
        startActivity(i);
    }

    /**
     * Holds a single volume's free and total bytes, and formats used and total sizes and a
     * whole-number usage percent for one row of the dashboard.
     */
    class SDCard {

        private long freeSpace;
        private long totalSpace;

        public SDCard(long freeSpace, long totalSpace) {
            this.freeSpace = freeSpace;
            this.totalSpace = totalSpace;
        }

        public long getFreeSpace() {
            return freeSpace;
        }

        public void setFreeSpace(long freeSpace) {
            this.freeSpace = freeSpace;
        }

        public long getTotalSpace() {
            return totalSpace;
        }

        public void setTotalSpace(long totalSpace) {
            this.totalSpace = totalSpace;
        }

        /**
         * Used space is derived as total minus free, not measured directly.
         */
        public String getUsedSpaceStr() {
            return SizeFormatter.format(totalSpace - freeSpace);
        }

        public String getTotalSpaceStr() {
            return SizeFormatter.format(totalSpace);
        }

        /**
         * Computes the percentage in float and truncates it to int. For example, 30 free of 120
         * total gives 90 / 120 × 100 = 75. If totalSpace is 0, the float division gives NaN, and
         * the int cast turns that into 0.
         */
        public int getProgress() {
            return (int) ((float) (totalSpace - freeSpace) / totalSpace * 100);
        }
    }

    /**
     * 手机系统存储空间信息
     */
    class Space {
        /**
         * Each array uses the FileUtils.getStorageSpace layout of index 0 as total and index 1 as
         * free. systemSpaces is for the root directory, totalSpaces is for external storage, and
         * freeSpaces is for the first removable card.
         */
        private long[] systemSpaces;
        private long[] totalSpaces;
        private long[] freeSpaces;

        private long freeSpace;
        private long totalSpace;

        /**
         * All measurement happens in the constructor, so it must be built off the main thread.
         * InitStorageInfo does this inside an io-scheduled map.
         */
        public Space() {
            systemSpaces = FileUtils.getStorageSpace(Environment.getRootDirectory().getPath());
            totalSpaces = FileUtils.getStorageSpace(Environment.getExternalStorageDirectory().getPath());
            // Only the first card path counts toward the combined totals, even when several are
            // reported. The ring can therefore differ from the per-card row, which shows the last
            // path emitted.
            if (FileUtils.getSdCardPaths().size() != 0) {
                freeSpaces = FileUtils.getStorageSpace(FileUtils.getSdCardPaths().get(0));
                // Adds index 1 (free) and index 0 (total) across the volumes. For example, root
                // [4,1], external [32,10] and card [64,40] give a free total of 51 and an overall
                // total of 100.
                freeSpace = systemSpaces[1] + totalSpaces[1] + freeSpaces[1];
                totalSpace = systemSpaces[0] + totalSpaces[0] + freeSpaces[0];
            } else {
                freeSpace = systemSpaces[1] + totalSpaces[1];
                totalSpace = systemSpaces[0] + totalSpaces[0];
            }
        }

        public long getFreeSpace() {
            return freeSpace;
        }

        public long getTotalSpace() {
            return totalSpace;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_file_manger);
        InitControls();
    }

    @Override
    protected void onStart() {
        // Storage is re-measured on every return to the screen, such as after cleaning or
        // browsing, not only on first creation.
        InitStorageInfo();
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.image_layout:
            case R.id.image_module:
                // Only DOWN and UP swap the icon, so any other action leaves the current image in
                // place.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    imageButton.setImageDrawable(getResources().getDrawable(R.mipmap.image_pressed));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    imageButton.setImageDrawable(getResources().getDrawable(R.mipmap.image_normal));
                }
                break;
            case R.id.music_layout:
            case R.id.music_module:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    musicButton.setImageDrawable(getResources().getDrawable(R.mipmap.music_pressed));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    musicButton.setImageDrawable(getResources().getDrawable(R.mipmap.music_normal));
                }
                break;
            case R.id.movie_layout:
            case R.id.movie_module:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    movieButton.setImageDrawable(getResources().getDrawable(R.mipmap.moive_pressed));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    movieButton.setImageDrawable(getResources().getDrawable(R.mipmap.moive_normal));
                }
                break;
            case R.id.document_layout:
            case R.id.document_module:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    documentButton.setImageDrawable(getResources().getDrawable(R.mipmap.document_pressed));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    documentButton.setImageDrawable(getResources().getDrawable(R.mipmap.document_normal));

                }
                break;
            default:
                break;
        }
        // Returning false leaves the touch unconsumed, so the click listeners on the same views
        // still receive their clicks.
        return false;
    }
}
