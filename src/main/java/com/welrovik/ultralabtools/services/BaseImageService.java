/*
 * Fetches a remote pack catalogue, downloads chosen filter packs into the cache directory, records
 * them in the database and merges them with packs bundled in the assets. Every request goes
 * through createRequest, a blocking HTTP call wrapped in a Single. A download maps product ids to
 * detail lists, then fetches each filter's preview and file, then saves each pack in one
 * transaction, reporting through a FiltersDownloadListener. The downloading ids and the active
 * Disposable are fields shared by download, getStoreData, the dialog's cancel handler and
 * onDestroy. onCreate must run first to build the HTTP client and main-thread handler.
 */
package com.welrovik.ultralabtools.services;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.welrovik.basecomponents.BaseApp;
import com.welrovik.basecomponents.services.BaseService;
import com.welrovik.basecomponents.utils.Utils;
import com.welrovik.ultralabtools.BaseConstants;
import com.welrovik.ultralabtools.app.IxdaRen;
import com.welrovik.ultralabtools.models.AbstractPackModel;
import com.welrovik.ultralabtools.models.FilterModel;
import com.welrovik.ultralabtools.models.FiltersPackModel;
import com.welrovik.ultralabtools.models.Price;
import com.welrovik.ultralabtools.models.StoreDetailModel;
import com.welrovik.ultralabtools.models.StoreModel;
import com.welrovik.ultralabtools.tasks.events.EventHandler;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subclasses supply only the pre-installed pack list through getPreInstalledFilters; all network,
 * file and database work is done here.
 */
@SuppressWarnings("ConstantConditions")
public abstract class BaseImageService extends BaseService implements BaseConstants {

  public static final String FILTERS_PREFIX = "filters/";
  public static final String TEXTURES_PREFIX = "textures/";
  public static final String ASSETS_PREFIX = "file:///android_asset/";
  public static final String FILTERS_PACKS = "/filtersPacks/";
  public static final String URL_GET_STORE_DATA = "http://store.packcatalog.example/api/v3/application/store?projectId=%s&idfa=%s&platform=1&withTextures=true";
  public static final String URL_GET_STORE_DETAIL_DATA = "http://store.packcatalog.example/api/v3/application/pack?projectId=%s&productId=%s&idfa=%s&platform=1";
  public static final String URL_GET_IDS = "http://store.packcatalog.example/api/v3/application/pack?projectId=%s&productId=%s&idfa=%s&platform=1";
  public static final String STORE_URL = "http://store.packcatalog.example";
  public static final String PREVIEW_IMAGE = "PREVIEW_IMAGE";
  public static final String PREVIEW_IMAGE_LOWER = "preview_image";
  /**
   * Package-visible so DownloadProgressListener can post its callbacks to the main thread; null
   * until onCreate runs.
   */
  Handler mainHandler;
  /**
   * Product ids of the download in progress. download replaces it with the caller's list by
   * reference, and getStoreData reads it to mark matching store entries as downloading.
   */
  private List<String> currentDownloadingIds = new ArrayList<>();
  private OkHttpClient httpClient;
  /**
   * The running download, kept so the dialog's cancel handler and onDestroy can stop it.
   */
  private Disposable downloadDisposable;

  @Override public void onCreate() {
    super.onCreate();

    httpClient = getHttpClient();
    mainHandler = new Handler(Looper.getMainLooper());
  }

  private OkHttpClient getHttpClient() {
    return new OkHttpClient.Builder().build();
  }

  public Single<List<StoreModel>> getStoreData() {
    // Formats the project id and device id into the store address after storeUrl has possibly
    // swapped the host.
    String url = String.format(Locale.getDefault(), storeUrl(URL_GET_STORE_DATA), IxdaRen.projectId,
        IxdaRen.uniqueDeviceId);

    Log.d("logd", "getStoreData: " + url);
    final BaseImageService service = this;
    // Zips the parsed store list with the names of installed packs; both run in parallel and an
    // error from either fails the whole Single.
    return Single.zip(createRequest(url).map(response -> {

      List<StoreModel> storeModels = new ArrayList<>();
      try {
        JSONObject jsonObject = new JSONObject(response.body().string());
        JSONArray packs = jsonObject.getJSONArray("Packs");
        JSONArray offers = jsonObject.getJSONArray("Offers");
        for (int i1 = 0; i1 < packs.length(); i1++) {
          // Every pack is paired with the first entry of Offers, or with null when Offers is
          // empty.
          JSONObject offers1 = offers.optJSONObject(0);
          JSONObject jsonObject1 = packs.getJSONObject(i1);
          storeModels.add(new StoreModel(jsonObject1, offers1));
        }

        // An empty Packs array is treated as a failure rather than as an empty result.
        if (storeModels.isEmpty()) {
          throw new Exception("Empty answer from store");
        }
        return storeModels;
      } catch (Throwable e) {
        // Any failure, including the empty-answer case above, is rewrapped so the message always
        // starts with the same prefix.
        throw new Exception("Error parsing json: " + e);
      }
    }).doOnSuccess(storeModels -> {
      // Marks store entries as DOWNLOADING when their product id, ignoring case, is in the current
      // download.
      for (String id : service.currentDownloadingIds) {
        for (StoreModel value : storeModels) {
          if (value.getProductId().equalsIgnoreCase(id)) {
            value.setType(StoreModel.Type.DOWNLOADING);
          }
        }
      }
    }).subscribeOn(Schedulers.io()), getInstalled(), (storeModels, installedPackIds) -> {

      // Runs after the downloading marks, so a pack already installed under the same title ends up
      // DOWNLOADED; matching here is by pack title, not product id.
      for (StoreModel storeModel : storeModels) {

        for (String s : installedPackIds) {
          if (storeModel != null && s.equalsIgnoreCase(storeModel.getPackTitle())) {
            storeModel.setType(StoreModel.Type.DOWNLOADED);
          }
        }
      }
      return storeModels;
    });
  }

  public Single<List<StoreDetailModel>> getStoreDetailData(String productId) {
    String url = String.format(Locale.getDefault(), storeUrl(URL_GET_STORE_DETAIL_DATA),
        IxdaRen.projectId, productId, IxdaRen.uniqueDeviceId);
    Log.d("logd", "getStoreDetailData: " + url);
    return createRequest(url).map(response -> {

      List<StoreDetailModel> detailModels = new ArrayList<>();
      try {
        // The detail answer is a JSON array. Only its first element is read, and each of its
        // Action.Items entries becomes one model that shares that element as pack data.
        JSONArray array = new JSONArray(response.body().string());
        JSONObject jsonObject = array.getJSONObject(0);

        JSONObject action = jsonObject.getJSONObject("Action");
        JSONArray filtersArray = action.getJSONArray("Items");
        for (int i1 = 0; i1 < filtersArray.length(); i1++) {
          JSONObject jsonObject1 = filtersArray.getJSONObject(i1);
          detailModels.add(new StoreDetailModel(jsonObject, jsonObject1));
        }

        // Zero items fails the Single, which also ends the whole download chain that requested
        // this id.
        if (detailModels.isEmpty()) {
          throw new Exception("Empty answer for filter id: " + productId);
        }
        return detailModels;
      } catch (Throwable e) {
        // The cause is dropped, so every parse or empty-answer failure surfaces with the same
        // message.
        throw new Exception("Error parse json");
      }
    }).subscribeOn(Schedulers.io());
  }

  public void download(final Activity activity, List<String> currentDownloadingIds,
      boolean showDialog, final int filtersSize, Price packPrice,
      final FiltersDownloadListener listener) {

    // Keeps the caller's list itself, so clearing it in onComplete also clears it for the caller.
    this.currentDownloadingIds = currentDownloadingIds;

    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
    // Copies the stored set before changing it, because the set returned by SharedPreferences must
    // not be modified in place. The ids stay in it until setDownloadedPack removes each finished
    // one.
    Set<String> downloadedPacks =
        new HashSet<>(preferences.getStringSet("pref.downloaded.packs", new HashSet<>()));
    downloadedPacks.addAll(currentDownloadingIds);
    preferences.edit().putStringSet("pref.downloaded.packs", downloadedPacks).apply();

    // Progress counts packs, except for a single pack with a known filter count, where it counts
    // filters. For example, three ids give a maximum of 3, and one id with filtersSize 12 gives
    // 12.
    int allPackSize = currentDownloadingIds.size();
    int progressMax = allPackSize;
    if (allPackSize == 1 && filtersSize != -1) {
      progressMax = filtersSize;
    }
    MaterialDialog dialog = new MaterialDialog.Builder(activity).theme(Theme.LIGHT)
        .cancelable(true)
        .canceledOnTouchOutside(false)
        .progressIndeterminateStyle(true)
        .progress(false, progressMax, false)
        .cancelListener(dialog1 -> {
          dialog1.dismiss();
          if (downloadDisposable != null) {
            downloadDisposable.dispose();
            listener.onCancel();
          }
        })
        .build();
    try {
      // Hides the dialog's private progress label through reflection. If the field is absent or is
      // not a TextView, the error is swallowed and the label stays visible.
      Field progressLabel = MaterialDialog.class.getDeclaredField("progressLabel");
      progressLabel.setAccessible(true);
      ((TextView) progressLabel.get(dialog)).setVisibility(View.GONE);
    } catch (Throwable ignored) {}

    // Without showDialog the dialog is built and updated but never shown, so progress and dismiss
    // calls still run against it.
    if (showDialog) {
      dialog.show();
    }
    // Per-filter and per-pack callbacks go through DownloadProgressListener, while completion and
    // errors are delivered here on the main thread.
    downloadDisposable = download(currentDownloadingIds, packPrice,
        new DownloadProgressListener(this, listener, allPackSize, dialog, filtersSize)).observeOn(
        AndroidSchedulers.mainThread()).subscribeWith(new DisposableCompletableObserver() {
      @Override public void onComplete() {
        // Clearing the shared list stops getStoreData from marking these ids as downloading.
        currentDownloadingIds.clear();
        if (listener != null) {
          listener.onDownloadFinish();
        }

        try {
          dialog.dismiss();
        } catch (Throwable ignored) {}
      }

      @Override public void onError(Throwable e) {
        if (listener != null) {
          // The throwable reaches the listener only as text, built from its toString form.
          listener.onDownloadError("" + e);
        }
        try {
          dialog.dismiss();
        } catch (Throwable ignored) {}
      }
    });
  }

  /**
   * Called once per finished pack on the main thread. It drops the id from the pending set,
   * refreshes the store data and posts a pack-downloaded event.
   */
  final void setDownloadedPack(String productId) {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
    Set<String> downloadedPacks =
        new HashSet<>(preferences.getStringSet("pref.downloaded.packs", new HashSet<>()));
    downloadedPacks.remove(productId);
    preferences.edit().putStringSet("pref.downloaded.packs", downloadedPacks).apply();
    // The refreshed list is marked and then discarded; the request still runs, and any error is
    // only printed.
    getStoreData().subscribe(detailModels -> {

      for (StoreModel value : detailModels) {
        if (productId.equalsIgnoreCase(value.getProductId())) {
          value.setType(StoreModel.Type.DOWNLOADED);
        }
      }
    }, Throwable::printStackTrace);
    EventHandler.event(EventHandler.Events.EVENT_PACK_DOWNLOAD, this, productId);
  }

  /**
   * Ids are fetched with flatMapSingle, so several packs may download at once and their order is
   * not kept; the first failure ends the Completable.
   */
  private Completable download(List<String> ids, Price packPrice,
      final FiltersDownloadListener listener) {
    final BaseImageService service = this;
    return Observable.fromIterable(ids)
        .flatMapSingle(this::getStoreDetailData)
        .flatMapCompletable(models -> service.downloadPack(models, packPrice, listener))
        .subscribeOn(Schedulers.io());
  }

  public Completable downloadPack(List<StoreDetailModel> models, Price packPrice,
      FiltersDownloadListener listener) {
    final BaseImageService service = this;

    // Each filter first gets its pack preview, which is downloaded only once per pack folder, and
    // then its own file; onFilterDownloaded fires for each finished file.
    return Observable.fromIterable(models)
        .flatMapSingle(this::downloadPreview)
        .flatMapSingle(this::downloadFilter)
        .doOnNext(listener::onFilterDownloaded)
        .toList()
        .toFlowable()
        .doOnNext(models1 -> listener.onPackDownloaded(models1.get(0).getProductId()))
        .toList()
        .toFlowable()
        .flatMapIterable(models1 -> models1)
        .flatMapCompletable(detailModels -> service.saveDownloadedFilters(detailModels,
            getPackFolder(detailModels.get(0).getPackTitle()), packPrice))
        .subscribeOn(Schedulers.io());
  }

  public Single<StoreDetailModel> downloadPreview(StoreDetailModel model) {
    // The extension is the text after the last dot of the icon address. For example, an icon
    // ending in cover.png is saved as preview_image.png.
    File previewFile = childOf(getPackFolder(model.getPackTitle()),
        PREVIEW_IMAGE_LOWER
            + "."
            + model.getPackIcon().split("\\.")[model.getPackIcon().split("\\.").length - 1]);
    // An existing preview is reused without making a request.
    if (!previewFile.exists()) {
      return createRequest(model.getPackIcon()).map(response -> {
        FileOutputStream outStream = new FileOutputStream(previewFile);
        try {
          outStream.write(response.body().bytes());
          outStream.close();
        } catch (Exception e) {
          // A failed write closes the stream and deletes the partial file, so the next attempt
          // downloads it again instead of reusing a broken file.
          outStream.close();
          previewFile.delete();
          throw e;
        }
        return model;
      });
    }
    return Single.fromCallable(() -> model);
  }

  public Single<StoreDetailModel> downloadFilter(final StoreDetailModel model) {
    final BaseImageService service = this;
    return createRequest(model.getFile()).map(response -> {
      // The file name is the filter title plus the extension of its file address, the same form
      // saveDownloadedFilters stores as the filter path. An existing file is overwritten.
      FileOutputStream outStream = new FileOutputStream(
          childOf(service.getPackFolder(model.getPackTitle()),
              model.getTitle()
                  + "."
                  + model.getFile().split("\\.")[model.getFile().split("\\.").length - 1]));
      try {
        outStream.write(response.body().bytes());
      } finally {
        outStream.close();
      }
      return model;
    });
  }

  /**
   * Creates the pack folder under the app cache directory on first use; the result of mkdirs is
   * not checked.
   */
  @NonNull private File getPackFolder(String packTitle) {
    File packsFolder = new File(BaseApp.Companion.getCacheDirectory() + FILTERS_PACKS);
    File rootFolder = childOf(packsFolder, packTitle);
    if (!rootFolder.exists()) {
      rootFolder.mkdirs();
    }
    return rootFolder;
  }

  /**
   * Resolves name inside base and rejects any result whose canonical path leaves it. With base
   * /cache/filtersPacks, the name ../other resolves to /cache/other and throws
   * IllegalArgumentException; an I/O error while resolving throws the same way.
   */
  private static File childOf(File base, String name) {
    File file = new File(base, name);
    try {
      // The trailing separator keeps a sibling folder such as filtersPacks2 from passing the
      // prefix test.
      String basePath = base.getCanonicalPath() + File.separator;
      if (!file.getCanonicalPath().startsWith(basePath)) {
        throw new IllegalArgumentException("Invalid file name: " + name);
      }
    } catch (IOException e) {
      throw new IllegalArgumentException("Invalid file name: " + name, e);
    }
    return file;
  }

  /**
   * Reads the ProductId of every element of the pack answer and delivers the list on the main
   * thread.
   */
  public Single<List<String>> getIds(String productId) {
    String urlString = String.format(Locale.getDefault(), storeUrl(URL_GET_IDS), IxdaRen.projectId,
        productId, IxdaRen.uniqueDeviceId);

    return createRequest(urlString).map(response -> {
      List<String> filtersIds = new ArrayList<>();

      JSONArray array = new JSONArray(response.body().string());
      for (int i1 = 0; i1 < array.length(); i1++) {
        JSONObject jsonObject = array.getJSONObject(i1);
        filtersIds.add(jsonObject.getString("ProductId"));
      }
      return filtersIds;
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * The system property "filterloop.store.url" points the store calls at another server; the
   * given address stays the default.
   */
  static String storeUrl(String url) {
    return url.replace(STORE_URL, System.getProperty("filterloop.store.url", STORE_URL));
  }

  protected Single<Response> createRequest(String urlString) {
    final BaseImageService service = this;
    // The call blocks the subscribing thread, so callers subscribe on the io scheduler. The
    // timeout errors the Single if no answer arrives within 60 seconds.
    return Single.<Response>create(singleEmitter -> {
      Request request = new Request.Builder().url(urlString).build();
      Response execute = service.httpClient.newCall(request).execute();

      // Unsuccessful responses are closed here because nothing downstream reads them; successful
      // ones are handed on for the caller to read.
      if (!execute.isSuccessful()) {
        execute.close();
        singleEmitter.onError(new IOException("Unexpected code " + execute));
        return;
      }
      singleEmitter.onSuccess(execute);
    }).timeout(60, TimeUnit.SECONDS);
  }

  /**
   * Probes path plus each extension in the order png, jpeg, jpg, webp and returns the first that
   * exists; when none is present it returns png.
   */
  protected String getMimeType(String path) {

    String[] imagesFormat = { "png", "jpeg", "jpg", "webp" };

    for (int i = 0; i < imagesFormat.length; i++) {
      try {
        File file = new File(path + "." + imagesFormat[i]);
        if (file.exists()) {
          return imagesFormat[i];
        }
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }
    return imagesFormat[0];
  }

  protected AssetManager getLocaleAssets() {
    return getAssets();
  }

  /**
   * Packs declared by the subclass. getFiltersFromDB removes from this returned list any entry
   * whose name matches an installed database pack.
   */
  protected abstract List<FiltersPackModel> getPreInstalledFilters();

  protected Completable saveDownloadedFilters(List<StoreDetailModel> models, final File rootFolder,
      final Price price) {
    // Looks up an existing pack among all known packs, then writes the pack and its filters in one
    // database transaction.
    return getAllFilters().flatMapCompletable(filtersPackModels -> Completable.fromAction(() -> {
      try {
        ActiveAndroid.beginTransaction();

        FiltersPackModel packModel = null;

        String packName = models.get(0).getPackTitle();

        // Names are compared trimmed and ignoring case. If several match, the last one is reused,
        // so a reinstall updates the record instead of adding a new one.
        for (FiltersPackModel filtersPackModel : filtersPackModels) {
          if (filtersPackModel.getPackName().trim().equalsIgnoreCase(packName.trim())) {
            packModel = filtersPackModel;
          }
        }

        if (packModel == null) {
          packModel = new FiltersPackModel();
        }

        // Requires models to be non-empty; the pack name, preview extension and folder all come
        // from its first element.
        packModel.setPackName(packName);
        packModel.setFromAssets(false);
        packModel.setPackState(AbstractPackModel.PackState.INSTALLED);
        packModel.setPrice(price);
        String mimeType = models.get(0).getPackIcon().split("\\.")[models.get(0)
            .getPackIcon()
            .split("\\.").length - 1];
        // Builds the same preview path that downloadPreview wrote to.
        packModel.setPreviewPhoto(rootFolder.getAbsolutePath() + "/" + PREVIEW_IMAGE_LOWER + "." + mimeType);
        // The pack is saved first so each filter has a row to reference, then saved again once its
        // filter list is set.
        packModel.save();

        List<FilterModel> filtersPack = new ArrayList<>();
        for (StoreDetailModel model : models) {
          FilterModel filterModel = new FilterModel();
          filterModel.setFromAssets(false);
          filterModel.setPrice(price);
          filterModel.setPackName(model.getPackTitle());
          filterModel.setName(model.getTitle());
          mimeType = model.getFile().split("\\.")[model.getFile().split("\\.").length - 1];

          filterModel.setPath(rootFolder.getAbsolutePath() + "/" + model.getTitle() + "." + mimeType);

          filterModel.setPackModel(packModel);
          filtersPack.add(filterModel);

          filterModel.save();
        }
        packModel.setFilters(filtersPack);
        packModel.save();
        // Reached only when every save succeeded. Otherwise endTransaction in finally rolls the
        // writes back and the exception fails the Completable.
        ActiveAndroid.setTransactionSuccessful();
      } catch (Exception e) {
        e.printStackTrace();
        throw e;
      } finally {
        ActiveAndroid.endTransaction();
      }
    }).subscribeOn(Schedulers.io()));
  }

  public Single<List<FiltersPackModel>> getAllFilters() {
    // Asset packs come first, and database packs are appended to the same list.
    return Single.zip(getFiltersFromAssets(), getFiltersFromDB(), (filtersPackModels, filtersPackModels2) -> {
      filtersPackModels.addAll(filtersPackModels2);
      return filtersPackModels;
    });
  }

  protected Single<List<FiltersPackModel>> getFiltersFromAssets() {

    final BaseImageService service = this;

    return Single.<List<FiltersPackModel>>create(singleEmitter -> {

      AssetManager assets = service.getLocaleAssets();
      String prefix = FILTERS_PREFIX;
      // Each subfolder of the filters asset folder is treated as one pack.
      String[] filtersPacks = assets.list("filters");
      String previewPhoto;
      List<FiltersPackModel> filtersPackModels = new ArrayList<>();
      for (String pack : filtersPacks) {
        String[] list = assets.list("filters" + File.separator + pack);
        FiltersPackModel packModel = new FiltersPackModel();
        // A folder such as summer_filters becomes the pack name summer followed by a space, while
        // its filters keep the raw folder name as their pack name.
        packModel.setPackName(pack.replaceAll("_" + "filters", " "));
        packModel.setFromAssets(true);
        packModel.setPackState(AbstractPackModel.PackState.INSTALLED);
        packModel.setPrice(Price.FREE);
        List<FilterModel> filterModels = new ArrayList<>();
        for (String assetPath : list) {
          // Entries whose name contains the preview marker in either case become the pack preview,
          // with an asset URI. All others are filters, named by the text before their first dot.
          if (!assetPath.contains(PREVIEW_IMAGE_LOWER)
              && !assetPath.contains(PREVIEW_IMAGE)) {
            FilterModel filterModel = new FilterModel();
            filterModel.setFromAssets(true);
            filterModel.setPackName(pack);
            filterModel.setName(assetPath.split("\\.")[0]);
            String filterPath = prefix + pack + "/" + assetPath;
            filterModel.setPath(filterPath);
            filterModel.setPackModel(packModel);
            filterModels.add(filterModel);
          } else {
            previewPhoto = ASSETS_PREFIX + prefix + pack + "/" + assetPath;
            packModel.setPreviewPhoto(previewPhoto);
          }
        }
        packModel.setFilters(filterModels);
        filtersPackModels.add(packModel);
      }
      singleEmitter.onSuccess(filtersPackModels);
    }).subscribeOn(Schedulers.io());
  }

  private Single<List<FiltersPackModel>> getFiltersFromDB() {

    final BaseImageService service = this;
    return Observable.<List<FiltersPackModel>>create(observableEmitter -> {
      // Installed packs from the database come first. Pre-installed packs whose trimmed name
      // matches one of them, ignoring case, are removed before the rest are appended.
      ArrayList<FiltersPackModel> filtersPackModels =
          new ArrayList<>(new Select().from(FiltersPackModel.class)
              .where("packState = ?", AbstractPackModel.PackState.INSTALLED)
              .execute());

      List<FiltersPackModel> preInstalledFilters = service.getPreInstalledFilters();

      for (FiltersPackModel filtersPackModel : filtersPackModels) {
        Iterator<FiltersPackModel> iterator = preInstalledFilters.iterator();
        while (iterator.hasNext()) {
          FiltersPackModel filtersPackModel1 = iterator.next();
          if (filtersPackModel1.getPackName()
              .trim()
              .equalsIgnoreCase(filtersPackModel.getPackName().trim())) {
            iterator.remove();
          }
        }
      }
      filtersPackModels.addAll(preInstalledFilters);
      // Sorts by pack state ordinal, then by price ordinal.
      Collections.sort(filtersPackModels, (model, model2) -> {
        int i = Utils.compare(model.getPackState().ordinal(), model2.getPackState().ordinal());
        if (i != 0) {
          return i;
        }
        return Utils.compare(model.getPrice().ordinal(), model2.getPrice().ordinal());
      });
      observableEmitter.onNext(filtersPackModels);
      observableEmitter.onComplete();
    }).flatMapIterable(models -> models).filter(filtersPackModel -> {
      return !filtersPackModel.isFromAssets();
    }).toList().subscribeOn(Schedulers.io());
  }

  /**
   * Returns the names of all known packs in the INSTALLED state, which getStoreData matches
   * against store titles.
   */
  private Single<List<String>> getInstalledFilters() {
    return getAllFilters().toObservable()
        .flatMapIterable(filtersPackModels -> filtersPackModels)
        .filter(filtersPackModel -> filtersPackModel.getPackState()
            == AbstractPackModel.PackState.INSTALLED)
        .map(FiltersPackModel::getPackName)
        .toList();
  }

  public Single<List<String>> getInstalled() {
    return getInstalledFilters();
  }

  /**
   * Stops any running download when the service is destroyed; no listener callback is sent for it.
   */
  @Override public void onDestroy() {
    super.onDestroy();
    if (downloadDisposable != null) {
      downloadDisposable.dispose();
    }
  }

  /**
   * Callbacks of a download; DownloadProgressListener forwards each one to the main thread.
   */
  public interface FiltersDownloadListener {
    void onPackDownloaded(String productId);

    void onFilterDownloaded(StoreDetailModel detailModel);

    void onDownloadError(String errorMessage);

    void onCancel();

    void onDownloadFinish();
  }
}
