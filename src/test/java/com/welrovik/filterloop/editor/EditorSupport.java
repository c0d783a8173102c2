package com.welrovik.filterloop.editor;

import static com.welrovik.filterloop.service.ServiceTestSupport.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.bumptech.glide.request.target.ViewTarget;
import com.facebook.internal.FacebookInitProvider;
import com.google.android.material.tabs.TabLayout;
import com.welrovik.basecomponents.BaseApp;
import com.welrovik.basecomponents.adapters.BaseAdapter;
import com.welrovik.filterloop.R;
import com.welrovik.filterloop.service.ServiceTestSupport;
import com.welrovik.filterloop.ui.activity.EditActivity;
import com.welrovik.ultralabtools.models.HistoryManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.Predicate;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/** Opens the editor on a photo made for the test, with the service bound as the app binds it. */
class EditorSupport {
    final ServiceTestSupport service = new ServiceTestSupport();
    EditActivity editor;
    File photo;

    EditActivity open(int width, int height) throws IOException {
        service.start();
        // On a device the SDK starts from its provider with the app; Robolectric starts no providers.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.welrovik.filterloop.FacebookInitProvider");
        HistoryManager.getInstance().clearHistory();
        photo = photo("photo.png", width, height);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("bundle.image.path", photo.getPath());
        editor = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        waitFor(() -> this.<ViewFlipper>view(R.id.flipper).getDisplayedChild() == 0 && gpuView().getGPUImage().getImage() != null);
        return editor;
    }

    void close() throws Exception {
        BillingClient.OWNED.clear();
        HistoryManager.getInstance().clearHistory();
        service.stop();
        // Glide's tag id is set once per process; the next test's app sets it again.
        Field tagUsed = ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
        tagUsed.setAccessible(true);
        tagUsed.set(null, false);
    }

    static File photo(String name, int width, int height) throws IOException {
        File file = new File(BaseApp.photoCacheDirectory, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @SuppressWarnings("unchecked")
    <T extends View> T view(int id) {
        return (T) editor.findViewById(id);
    }

    GPUImageView gpuView() {
        return view(R.id.filtered_view);
    }

    GPUImageFilter shown() {
        return gpuView().getFilter();
    }

    boolean visible(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    void tab(int position) {
        this.<TabLayout>view(R.id.edit_types_tab).getTabAt(position).select();
        idle();
    }

    @SuppressWarnings("unchecked")
    <T> List<T> items() {
        return ((BaseAdapter<T>) this.<RecyclerView>view(R.id.list).getAdapter()).getAll();
    }

    /** The first item of the shown list that the test accepts. */
    <T> T item(Predicate<T> test) {
        for (Object item : items()) {
            if (test.test((T) item)) return (T) item;
        }
        throw new AssertionError("no such item in " + items());
    }

    /** Taps an item of the shown list as the user does: on its row view. */
    void tap(Object item) {
        row(items().indexOf(item)).performClick();
        idle();
    }

    View row(int position) {
        RecyclerView list = view(R.id.list);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 4000, 300);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** A message on screen, as the snackbar shows it. */
    boolean showsMessage(String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        editor.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    void click(int id) {
        view(id).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A private parameter of a stand-in filter or view that has no getter. */
    static Object field(Object owner, String name) throws Exception {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }
}
