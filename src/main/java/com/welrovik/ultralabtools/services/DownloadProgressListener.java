/*
 * Wraps a caller's FiltersDownloadListener for BaseImageService downloads, posting each callback
 * through the service's main-thread handler and advancing the progress dialog. Progress moves once
 * per pack when several packs are downloading, and once per filter when a single pack with a known
 * filter count is downloading, matching the maximum set in download.
 */
package com.welrovik.ultralabtools.services;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welrovik.ultralabtools.models.StoreDetailModel;

class DownloadProgressListener
    implements BaseImageService.FiltersDownloadListener {

  final BaseImageService service;
  final int size;
  final MaterialDialog dialog;
  final int filtersSize;
  final BaseImageService.FiltersDownloadListener listener;

  DownloadProgressListener(BaseImageService service,
      BaseImageService.FiltersDownloadListener listener, int size, MaterialDialog dialog,
      int filtersSize) {
    this.service = service;
    this.listener = listener;
    this.size = size;
    this.dialog = dialog;
    this.filtersSize = filtersSize;
  }

  /**
   * Also tells the service the pack is finished, which clears it from the pending set and posts
   * the pack event.
   */
  @Override public void onPackDownloaded(String productId) {
    service.mainHandler.post(() -> {
      if (listener != null) {
        listener.onPackDownloaded(productId);
      }
      if (size > 1) {
        dialog.incrementProgress(1);
      }
      service.setDownloadedPack(productId);
    });
  }

  @Override public void onFilterDownloaded(StoreDetailModel detailModel) {
    service.mainHandler.post(() -> {
      if (listener != null) {
        listener.onFilterDownloaded(detailModel);
      }

      // Counts filters only in the single-pack case with a known filter count, matching the
      // maximum chosen in download.
      if (size == 1 && filtersSize != -1) {
        dialog.incrementProgress(1);
      }
    });
  }

  @Override public void onDownloadError(String errorMessage) {
    service.mainHandler.post(() -> {
      if (listener != null) {
        listener.onDownloadError(errorMessage);
      }
    });
  }

  @Override public void onCancel() {
    service.mainHandler.post(() -> {
      if (listener != null) {
        listener.onCancel();
      }
    });
  }

  @Override public void onDownloadFinish() {

    service.mainHandler.post(() -> {
      if (listener != null) {
        listener.onDownloadFinish();
      }
      try {
        // The dialog may already be gone, so errors from dismiss are ignored.
        dialog.dismiss();
      } catch (Throwable ignored) {}
    });
  }
}
