package com.welrovik.filterloop.mvp.model

import android.content.Context
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * One album (a media store bucket) of the launcher: its name, its newest image as the cover and
 * how many images it holds. Rows come from GalleryModel's query and filter, grouped by bucket id.
 */
class AlbumModel(var albumId: Long, var name: String?) {

    /** Stable adapter id: the bucket id. */
    var id: Long = albumId
    var path: String? = null
    var dateModified: Long = 0
    var count = 0

    /** Counts the image in and keeps the newest one as the cover. */
    fun add(image: GalleryModel) {
        count++
        if (path == null || image.dateModified > dateModified) {
            path = image.path
            dateModified = image.dateModified
        }
    }

    companion object {

        fun getAll(context: Context): Single<MutableList<AlbumModel>> {
            return Single.fromCallable { getData(context) }.subscribeOn(Schedulers.io())
        }

        /**
         * Albums with their newest image first; a bucket in both the internal and external stores
         * is one album.
         */
        internal fun getData(context: Context): MutableList<AlbumModel> {
            val albums = LinkedHashMap<Long, AlbumModel>()
            val cursors = GalleryModel.getQuery(context, null, null)
            try {
            for (cursor in cursors) {
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        if (GalleryModel.filter(cursor)) {
                            val image = GalleryModel(cursor)
                            albums.getOrPut(image.albumId) { AlbumModel(image.albumId, cursor.getString(3)) }.add(image)
                        }
                    }
                    cursor.close()
                }
            }
            } finally {
                cursors.forEach { it?.close() }
            }
            val list = albums.values.toMutableList()
            list.sortByDescending { it.dateModified }
            return list
        }
    }

    override fun toString(): String {
        return "AlbumModel(albumId=$albumId, name=$name, path=$path, count=$count)"
    }
}
