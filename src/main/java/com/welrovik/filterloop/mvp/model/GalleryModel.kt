/*
 * Loads images from the MediaStore as GalleryModel rows, wrapped in an Rx Single that runs its
 * query on the io scheduler. getAll picks either all images or one bucket. getQuery opens a cursor
 * on the internal store and, when external storage is mounted, another on the external one.
 * getData walks each cursor, keeps the rows that filter accepts, closes the cursors and sorts the
 * merged list newest first. The cursor constructor reads columns by position, so it relies on the
 * order of FILLED_PROJECTION_PHOTO.
 */
package com.welrovik.filterloop.mvp.model

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit

class GalleryModel {

    var id: Long = 0
    var albumId = -1L
    var path: String? = null
    var uri: Uri? = null
    var dateModified: Long = 0
    var selected = false



    /**
     * Indices follow FILLED_PROJECTION_PHOTO: 0 is the id, 1 the data path, 2 the date modified
     * and 4 the bucket id. The uri is always built under the external content URI, whichever store
     * the row came from.
     */
    constructor(cursor: Cursor) {
        id = cursor.getLong(0)
        path = cursor.getString(1)
        dateModified = cursor.getLong(2)
        albumId = cursor.getLong(4)
        uri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + File.separator + id)
    }

    companion object {
        val FILLED_PROJECTION_PHOTO = arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.SIZE)
        var BUCKET_SELECTION = MediaStore.Images.Media.BUCKET_ID + "=?"

        /**
         * An albumId of -1 lists every image; any other value becomes the single argument of
         * BUCKET_SELECTION.
         */
        fun getAll(context: Context, albumId: Long): Single<MutableList<GalleryModel>> {
            return (
                    if (albumId == -1L)
                        getAll(context, null, null)
                    else
                        getAll(context, BUCKET_SELECTION, arrayOf(albumId.toString() + "")))
        }

        private fun getAll(context: Context, selection: String? = null, args: Array<String>? = null): Single<MutableList<GalleryModel>> {
            return Single.fromCallable { getData(context, selection, args) }.subscribeOn(Schedulers.io())
        }

        internal fun getData(context: Context, selection: String?, args: Array<String>?): MutableList<GalleryModel> {
            val dataList: MutableList<GalleryModel> = ArrayList()
            val cursors = getQuery(context, selection, args)
            try {
            for (cursor in cursors) {
                if (cursor != null) {
                    val count = cursor.count
                    val moveToFirst = cursor.moveToFirst()
                    // Reading starts only when the cursor has a row, and the first row is checked
                    // before moveToNext advances.
                    if (count != 0 || moveToFirst) {
                        if (filter(cursor)) {
                            dataList.add(GalleryModel(cursor))
                        }
                        while (cursor.moveToNext()) {
                            if (filter(cursor)) {
                                dataList.add(GalleryModel(cursor))
                            }
                        }
                    }
                    // Each cursor is closed after reading; if a row throws while being read,
                    // every cursor still open is closed below.
                    cursor.close()
                }
            }
            } finally {
                cursors.forEach { it?.close() }
            }
            // Each query is sorted by date on its own, so the merged list is sorted again here,
            // newest first.
            dataList.sortByDescending { it.dateModified }
            return dataList
        }

        internal fun getQuery(context: Context, selection: String?, args: Array<String>?): ArrayList<Cursor?> {
            val cursors = ArrayList<Cursor?>()
            val cursor = context.contentResolver.query(MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                    FILLED_PROJECTION_PHOTO, selection,
                    args, MediaStore.Images.Media.DATE_MODIFIED
            )
            cursors.add(cursor)
            if (isSDCardPresent()) {
                Log.i("logd", "Device has sd card, cursor for search added")
                cursors.add(
                        context.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                FILLED_PROJECTION_PHOTO, selection,
                                args, MediaStore.Images.Media.DATE_MODIFIED
                        )
                )
            }
            return cursors
        }

        private fun isSDCardPresent(): Boolean {
            return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
        }

        /**
         * A null path fails both path checks, because a null result compared with false is not
         * equal, so such rows are dropped.
         */
        internal fun filter(cursor: Cursor): Boolean {
            val correctSize = cursor.getInt(5) > 0;
            val correctFormat = cursor.getString(1)?.endsWith(".gif") == false;
            val correctPath = cursor.getString(1)?.contains("/system/media/") == false;
            // The projection has six columns, so for these queries columnCount is below seven and
            // this check passes; a seventh column would need a value strictly between 3000 and
            // 600000 ms.
            val correctDuration = (cursor.columnCount < 7 ||
                    (cursor.getLong(6) > TimeUnit.SECONDS.toMillis(3) && cursor.getLong(6) < TimeUnit.MINUTES.toMillis(10)));
            return correctSize && correctFormat && correctPath && correctDuration
        }
    }

    override fun toString(): String {
        return "GalleryModel(id=$id, albumId=$albumId, path=$path, uri=$uri, dateModified=$dateModified)"
    }


}
