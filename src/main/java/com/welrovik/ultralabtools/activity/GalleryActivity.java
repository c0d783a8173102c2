/*
 * Shows the device's photos in a grid and returns the chosen one to the caller. onCreate runs
 * initialize to wire up the views and adapter, then fillAdapter loads PhotoModel.getAllPhotos on a
 * background AsyncTask handed to Executor and fills the adapter on the UI thread. Tapping a photo
 * finishes with RESULT_OK and the photo's path as the Intent data; the close button and back both
 * finish with RESULT_CANCELED. At most one load task is held, and it is cancelled before a new
 * load starts and in onDestroy.
 */
package com.welrovik.ultralabtools.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.welrovik.ultralabtools.R;
import com.welrovik.ultralabtools.adapters.BaseAbstractAdapter;
import com.welrovik.ultralabtools.adapters.GalleryAdapter;
import com.welrovik.ultralabtools.models.PhotoModel;
import com.welrovik.ultralabtools.tasks.Executor;

import java.util.List;

public class GalleryActivity extends AppCompatActivity{

    private TextView emptyMessage;
    private CircularProgressView progress;
    private AsyncTask<Void, List<PhotoModel>, List<PhotoModel>> getDataTask;
    private RecyclerView list;
    private List<PhotoModel> allPhotos;
    private GalleryAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        // initialize must come first, since the load task's callbacks use progress, emptyMessage
        // and adapter.
        initialize();
        fillAdapter();
    }

    private void fillAdapter() {
        // Cancels any earlier load so its result cannot later overwrite the adapter.
        cancelTask();

        getDataTask = new AsyncTask<Void, List<PhotoModel>, List<PhotoModel>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            protected List<PhotoModel> doInBackground(Void... params) {
                // Runs off the UI thread, so no views are touched here.
                return PhotoModel.getAllPhotos(GalleryActivity.this);
            }

            @Override
            protected void onPostExecute(List<PhotoModel> photoModels) {
                super.onPostExecute(photoModels);
                progress.setVisibility(View.GONE);
                // The empty message shows only for an empty list; a null result leaves it hidden.
                if (photoModels != null && photoModels.isEmpty()) {
                    emptyMessage.setVisibility(View.VISIBLE);
                }
                allPhotos = photoModels;
                // Clearing first replaces earlier items instead of adding to them.
                adapter.clear();
                adapter.addAll(allPhotos);
            }
        };
        Executor.execute(getDataTask);
    }

    private void initialize() {
        adapter = new GalleryAdapter(R.layout.gallery_item, this);
        list = (RecyclerView) findViewById(R.id.list);
        list.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseAbstractAdapter.OnItemClickListener<PhotoModel>() {
            @Override
            public void onItemClicked(PhotoModel item, int position, View v) {
                Intent intent = new Intent();
                // The path string is parsed unaltered into a Uri, which the caller reads with
                // getData.
                intent.setData(Uri.parse(item.getPath()));
                setResult(RESULT_OK, intent);
                finish();
            }
            @Override
            public void onItemLongClicked(PhotoModel item, int position, View v) {
            }
        });
        findViewById(R.id.close_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going through onBackPressed gives the close button the same RESULT_CANCELED
                // result as the back key.
                onBackPressed();
            }
        });
        progress = (CircularProgressView) findViewById(R.id.progress);
        emptyMessage = (TextView) findViewById(R.id.empty_message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask does not call onPostExecute, so a load that finishes after destroy
        // does not touch this activity's views.
        cancelTask();
    }

    private void cancelTask() {
        if (getDataTask != null) {
            getDataTask.cancel(true);
            getDataTask = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Sets an explicit cancel result before finishing.
        setResult(RESULT_CANCELED);
        finish();
    }
}
