/*
 * Picks the binding class to build for a layout's root view. getDataBinder first turns an R.layout
 * id into a small internal constant through INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root
 * view's tag against the one tag string accepted for that layout before constructing the binding.
 * getLayoutId goes the other way, from tag string to R.layout id, using InnerLayoutIdLookup.
 * convertBrIdToString names binding property ids through InnerBrLookup. The two layout tables and
 * the switch must list the same fifteen layouts. collectDependencies adds the base adapters mapper
 * so its bindings are reachable too.
 */
package com.pelsaza;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelsaza.binding.CheckableItemBindingImpl;
import com.pelsaza.binding.FileItemBindingImpl;
import com.pelsaza.binding.FileBrowserBindingImpl;
import com.pelsaza.binding.HomeBindingImpl;
import com.pelsaza.binding.OperationMenuBindingImpl;
import com.pelsaza.binding.TestLayoutBindingImpl;
import com.pelsaza.binding.SearchLayoutBindingImpl;
import com.pelsaza.binding.ActivityAppsBindingImpl;
import com.pelsaza.binding.ActivitySdcardBindingImpl;
import com.pelsaza.binding.FragmentSearchBindingImpl;
import com.pelsaza.binding.ItemAppBindingImpl;
import com.pelsaza.binding.PlaytimeItemBinding;
import com.pelsaza.binding.ModifyItemBinding;
import com.pelsaza.binding.SimpleItemBinding;
import com.pelsaza.binding.VideoListBindingImpl;
import com.mobikin.pelsaza.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Internal constants start at 1 because SparseIntArray.get returns 0 for a missing key.
   * getDataBinder treats any value not above 0 as a layout this mapper does not handle.
   */
  private static final int LAYOUT_ACTIVITYAPPMANAGER = 1;

  private static final int LAYOUT_ACTIVITYDOCUMENT = 2;

  private static final int LAYOUT_ACTIVITYHOME = 3;

  private static final int LAYOUT_ACTIVITYIMAGE = 4;

  private static final int LAYOUT_ACTIVITYMAIN = 5;

  private static final int LAYOUT_ACTIVITYMOVIE = 6;

  private static final int LAYOUT_ACTIVITYMUSIC = 7;

  private static final int LAYOUT_ACTIVITYSDCARD = 8;

  private static final int LAYOUT_ACTIVITYSEARCH = 9;

  private static final int LAYOUT_APPITEM = 10;

  private static final int LAYOUT_AUDIOITEM = 11;

  private static final int LAYOUT_DOCUMENTITEM = 12;

  private static final int LAYOUT_FILEITEM = 13;

  private static final int LAYOUT_IMAGEITEM = 14;

  private static final int LAYOUT_VIDEOITEM = 15;

  /**
   * Capacity 15 matches the fifteen layouts put in the static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(15);

  static {
    // Resource ids are large and not contiguous, so this sparse array maps them onto the dense
    // 1–15 range the switch uses.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_app_manager, LAYOUT_ACTIVITYAPPMANAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_document, LAYOUT_ACTIVITYDOCUMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_home, LAYOUT_ACTIVITYHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_image, LAYOUT_ACTIVITYIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_movie, LAYOUT_ACTIVITYMOVIE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_music, LAYOUT_ACTIVITYMUSIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_sdcard, LAYOUT_ACTIVITYSDCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_search, LAYOUT_ACTIVITYSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.app_item, LAYOUT_APPITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.audio_item, LAYOUT_AUDIOITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.document_item, LAYOUT_DOCUMENTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.file_item, LAYOUT_FILEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.image_item, LAYOUT_IMAGEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.video_item, LAYOUT_VIDEOITEM);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.activity_home maps to 3 and reaches the LAYOUT_ACTIVITYHOME case. An id
    // missing from the table maps to 0 and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is only read for known layouts, so views of other layouts may have no tag.
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout whose root has no tag is an error, not a miss, so this throws instead of
        // returning null.
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts exactly one tag, "layout/<layout name>_0". Any other tag throws
      // IllegalArgumentException quoting the received value. Example: "layout/activity_home_1" on
      // an activity_home root throws.
      switch(localizedLayoutId) {
        // The binding class returned for each layout is set only by this switch. To change which
        // binding a layout gets, edit the case, not the lookup tables.
        case  LAYOUT_ACTIVITYAPPMANAGER: {
          if ("layout/activity_app_manager_0".equals(tag)) {
            return new VideoListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_app_manager is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDOCUMENT: {
          if ("layout/activity_document_0".equals(tag)) {
            return new FileBrowserBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_document is invalid. Received: " + tag);
        }
        // The tag check runs after the layout id check, so a valid tag on the wrong layout still
        // fails the equals test and throws.
        case  LAYOUT_ACTIVITYHOME: {
          if ("layout/activity_home_0".equals(tag)) {
            return new HomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_home is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYIMAGE: {
          if ("layout/activity_image_0".equals(tag)) {
            return new OperationMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_image is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new TestLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMOVIE: {
          if ("layout/activity_movie_0".equals(tag)) {
            return new SearchLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_movie is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMUSIC: {
          if ("layout/activity_music_0".equals(tag)) {
            return new ActivityAppsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_music is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSDCARD: {
          if ("layout/activity_sdcard_0".equals(tag)) {
            return new ActivitySdcardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_sdcard is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSEARCH: {
          if ("layout/activity_search_0".equals(tag)) {
            return new FragmentSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_search is invalid. Received: " + tag);
        }
        // Item layouts from here to the end of the switch follow the same rule as the activity
        // layouts above.
        case  LAYOUT_APPITEM: {
          if ("layout/app_item_0".equals(tag)) {
            return new ItemAppBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for app_item is invalid. Received: " + tag);
        }
        case  LAYOUT_AUDIOITEM: {
          if ("layout/audio_item_0".equals(tag)) {
            return new PlaytimeItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for audio_item is invalid. Received: " + tag);
        }
        case  LAYOUT_DOCUMENTITEM: {
          if ("layout/document_item_0".equals(tag)) {
            return new ModifyItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for document_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FILEITEM: {
          if ("layout/file_item_0".equals(tag)) {
            return new SimpleItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for file_item is invalid. Received: " + tag);
        }
        case  LAYOUT_IMAGEITEM: {
          if ("layout/image_item_0".equals(tag)) {
            return new CheckableItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for image_item is invalid. Received: " + tag);
        }
        // The last case. A new layout needs a constant, a lookup entry, a case here and a tag
        // entry in InnerLayoutIdLookup.
        case  LAYOUT_VIDEOITEM: {
          if ("layout/video_item_0".equals(tag)) {
            return new FileItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for video_item is invalid. Received: " + tag);
        }
      }
    }
    // Null means the layout is not one of this mapper's, so a caller can try another mapper, such
    // as the one from collectDependencies.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns before any lookup, so views[0] below is always in range.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read, and a null tag throws just as in the single-view
      // method.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same result as an unknown tag.
    if (tag == null) {
      return 0;
    }
    // Example: "layout/file_item_0" gives R.layout.file_item. An unknown tag gives a null Integer,
    // and the check avoids unboxing it, which would throw NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for ids outside 0–33, so callers may receive null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 because exactly one dependency is added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The base adapters mapper is listed as a dependency so layouts it handles can also be bound.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Capacity 34 matches ids 0 through 33.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(34);

    static {
      // Id 0 is "_all". The remaining ids run densely from 1 to 33 in alphabetical order of the
      // property names.
      sKeys.put(0, "_all");
      sKeys.put(1, "availableMemoryStr");
      sKeys.put(2, "cameraImage");
      sKeys.put(3, "cameraTotal");
      sKeys.put(4, "cleanMemory");
      sKeys.put(5, "icon");
      sKeys.put(6, "image");
      sKeys.put(7, "isCheckBoxVisibility");
      sKeys.put(8, "isChecked");
      sKeys.put(9, "isDirectoryVisibility");
      sKeys.put(10, "isGridViewVisibility");
      sKeys.put(11, "isLoadingViewVisibility");
      sKeys.put(12, "isOperationVisibility");
      sKeys.put(13, "isRecyclerViewVisibility");
      sKeys.put(14, "isSearchFinish");
      sKeys.put(15, "isSearching");
      sKeys.put(16, "isSelectAll");
      sKeys.put(17, "isSelectAllVisibility");
      sKeys.put(18, "name");
      sKeys.put(19, "operateText");
      sKeys.put(20, "operationColor");
      sKeys.put(21, "operationText");
      sKeys.put(22, "pictureImage");
      sKeys.put(23, "pictureTotal");
      sKeys.put(24, "playTime");
      sKeys.put(25, "position");
      sKeys.put(26, "screenshotImage");
      sKeys.put(27, "screenshotTotal");
      sKeys.put(28, "size");
      sKeys.put(29, "text");
      sKeys.put(30, "title");
      sKeys.put(31, "totalMemory");
      sKeys.put(32, "usedMemory");
      sKeys.put(33, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * An initial capacity of 15 becomes 16 buckets with a resize threshold of 12 at the default
     * load factor. The fifteen puts therefore resize once at class load, which does not change
     * lookup results.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(15);

    static {
      // Keys must be the exact tag strings that getDataBinder compares. A tag spelled differently
      // here makes getLayoutId return 0 for a layout the switch accepts.
      sKeys.put("layout/activity_app_manager_0", R.layout.activity_app_manager);
      sKeys.put("layout/activity_document_0", R.layout.activity_document);
      sKeys.put("layout/activity_home_0", R.layout.activity_home);
      sKeys.put("layout/activity_image_0", R.layout.activity_image);
      sKeys.put("layout/activity_main_0", R.layout.activity_main);
      sKeys.put("layout/activity_movie_0", R.layout.activity_movie);
      sKeys.put("layout/activity_music_0", R.layout.activity_music);
      sKeys.put("layout/activity_sdcard_0", R.layout.activity_sdcard);
      sKeys.put("layout/activity_search_0", R.layout.activity_search);
      sKeys.put("layout/app_item_0", R.layout.app_item);
      sKeys.put("layout/audio_item_0", R.layout.audio_item);
      sKeys.put("layout/document_item_0", R.layout.document_item);
      sKeys.put("layout/file_item_0", R.layout.file_item);
      sKeys.put("layout/image_item_0", R.layout.image_item);
      sKeys.put("layout/video_item_0", R.layout.video_item);
    }
  }
}
