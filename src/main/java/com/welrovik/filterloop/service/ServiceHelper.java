/*
 * Supplies the app's texture packs, filter packs and store listings by extending the shared image
 * service. getAllTextures merges texture packs from three sources: folders under the textures
 * asset directory, INSTALLED rows in the ActiveAndroid database, and a hard-coded pre-installed
 * catalog picked by the current build (FREE, PRO or SUBS). A database row replaces any catalog
 * entry whose name matches. saveDownloadedFilters sends a downloaded pack either to the base
 * filter storage or to saveDownloadedTextures, which writes the pack and texture rows in one
 * transaction. The store listing methods take the base data and rewrite price, label and type from
 * billing state or a remote-config flag, depending on the build, and getStoreData then marks
 * installed packs as downloaded.
 */
package com.welrovik.filterloop.service;

import android.content.res.AssetManager;
import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.android.billingclient.api.Purchase;
import com.welrovik.basecomponents.services.BaseService;
import com.welrovik.basecomponents.utils.Utils;
import com.welrovik.filterloop.app.FilterloopApp;
import com.welrovik.filterloop.common.AppConfigUtils;
import com.welrovik.filterloop.common.Constants;
import com.welrovik.filterloop.common.RemoteConfigManager;
import com.welrovik.filterloop.models.TextureModel;
import com.welrovik.filterloop.models.TexturePackModel;
import com.welrovik.ultralabtools.models.AbstractPackModel;
import com.welrovik.ultralabtools.models.FilterModel;
import com.welrovik.ultralabtools.models.FiltersPackModel;
import com.welrovik.ultralabtools.models.Price;
import com.welrovik.ultralabtools.models.StoreDetailModel;
import com.welrovik.ultralabtools.models.StoreModel;
import com.welrovik.ultralabtools.services.BaseImageService;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Implements Constants so the shared constant names can be used here without a prefix. The class
 * holds no fields of its own, so each call rebuilds its lists from assets, the database, billing
 * or remote config.
 */
public class ServiceHelper extends BaseImageService implements Constants {

    public ServiceHelper() {
    }

    /**
     * Emits asset packs first, then the database and catalog packs, as one list. Only the asset
     * half is sorted by price, and that sort happens before the merge. Texture loading, saving and
     * installed-name lookup all build on this method.
     */
    public Single<List<TexturePackModel>> getAllTextures() {
        // zip subscribes to both sources and waits for both before combining, so an error from
        // either one fails the whole Single.
        return Single.zip(getTexturesFromAssets(), getTexturesFromDB(), (assets, db) -> {
            // Appends into the asset list instead of copying it. This is harmless because
            // getTexturesFromAssets builds a new ArrayList on every subscription.
            assets.addAll(db);
            return assets;
        });
    }

    /**
     * Builds one TexturePackModel for each subfolder of the textures asset directory. Each file in
     * the folder becomes a TextureModel, except preview images, which become the pack's preview.
     * The lambda runs again for each subscriber and on the io scheduler, so the asset listing
     * never runs on the calling thread.
     */
    private Single<List<TexturePackModel>> getTexturesFromAssets() {
        // The cast picks the SingleOnSubscribe overload. Its subscribe method may throw, so an
        // IOException from AssetManager.list reaches the subscriber as onError rather than
        // crashing.
        return Single.create((SingleOnSubscribe<List<TexturePackModel>>) emitter -> {
            List<TexturePackModel> packs = new ArrayList<TexturePackModel>();
            // getAssets() gives the AssetManager used for both listing levels below, the pack
            // folders first and then the files inside each one.
            AssetManager assetManager = getAssets();
            // Each entry in this array is treated as a pack folder. A textures directory with no
            // subfolders gives an empty list of packs.
            String[] packNames = assetManager.list("textures");
            for (String packName : packNames) {
                // Lists one level only, so files in nested subfolders of a pack are not picked up
                // as textures.
                String[] textures = assetManager.list("textures" + File.separator + packName);

                TexturePackModel pack = new TexturePackModel();
                // The "_textures" suffix is replaced by a single space, not removed. A folder
                // named "grain_textures" gets the pack name "grain " with a trailing space. The
                // name matches in saveDownloadedTextures and getTexturesFromDB trim before
                // comparing.
                pack.setPackName(packName.replaceAll("_textures", " "));
                pack.setFromAssets(true);

                // The paid check must run before the texture loop below, because each texture
                // copies pack.getPrice() when it is created. A pack not on the list keeps the
                // default price of TexturePackModel.
                if (isPreInstalledPackPaid(pack.getPackName())) {
                    pack.setPrice(Price.PAID);
                }

                List<TextureModel> texturesObj = new ArrayList<TextureModel>();

                // The order of textures in the pack follows the order AssetManager.list returns.
                // If a folder holds more than one preview file, the last one listed sets the
                // preview.
                for (String texture : textures) {
                    // Matches only the all-lowercase or all-uppercase marker anywhere in the file
                    // name. A mixed-case name such as "Preview_Image.jpg" is loaded as an ordinary
                    // texture.
                    if (texture.contains("preview_image") || texture.contains("PREVIEW_IMAGE")) {
                        pack.setPreviewPhoto("file:///android_asset/textures/" + packName + "/" + texture);
                    } else {
                        TextureModel model = new TextureModel();
                        model.setFromAssets(true);
                        model.setPackName(packName);
                        // Keeps the text before the first dot. "soft.light.png" gives "soft", not
                        // "soft.light".
                        model.setName(texture.split("\\.")[0]);
                        model.setPath("file:///android_asset/textures/" + packName + "/" + texture);
                        // Each texture holds a reference to its pack object, and the pack gets the
                        // full texture list after the loop. The two are linked both ways in
                        // memory.
                        model.setPackModel(pack);
                        // Texture packName is the raw folder name, "_textures" suffix included.
                        // The pack's own name has the suffix replaced, so the two names differ for
                        // asset textures.
                        model.setPrice(pack.getPrice());
                        texturesObj.add(model);
                    }
                }
                pack.setTextures(texturesObj);
                packs.add(pack);
            }

            // Emits after every folder has been read. A failure partway through never produces a
            // partial list.
            emitter.onSuccess(packs);
        }).map(packs -> {
            // Price is an enum, so compareTo orders by declaration position. Collections.sort is
            // stable, so packs with the same price keep their asset-listing order.
            Collections.sort(packs, (lhs, rhs) -> lhs.getPrice().compareTo(rhs.getPrice()));
            return packs;
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Post-processes the base class's asset filter packs. Packs on the paid list are forced to
     * PAID, and the result is sorted by price the same way as the texture packs.
     */
    @Override
    protected Single<List<FiltersPackModel>> getFiltersFromAssets() {
        // Runs inside the base Single's map, so it inherits that Single's scheduling and error
        // behaviour.
        return super.getFiltersFromAssets().map(packs -> {
            for (FiltersPackModel filtersPackModel : packs) {
                // Uses the same five-name check as the texture packs, so a filter pack and a
                // texture pack with the same name get the same paid flag.
                if (isPreInstalledPackPaid(filtersPackModel.getPackName())) {
                    filtersPackModel.setPrice(Price.PAID);

                    // Filters are repriced only when their pack is forced to PAID. Filters in
                    // other packs keep whatever price the base class gave them.
                    for (FilterModel filterModel : filtersPackModel.getFilters()) {
                        filterModel.setPrice(filtersPackModel.getPrice());
                    }
                }
            }

            // Sorts by the enum's declaration order of Price, as for the asset textures. The
            // stable sort keeps the base order among packs with the same price.
            Collections.sort(packs, (lhs, rhs) -> lhs.getPrice().compareTo(rhs.getPrice()));
            return packs;
        });
    }

    /**
     * Case-insensitive, exact match against five fixed names. The name is not trimmed, so leading
     * or trailing whitespace stops a match. The result is a boxed Boolean, unboxed at each if.
     */
    private Boolean isPreInstalledPackPaid(String packName) {
        return packName.equalsIgnoreCase("BOKEH")
                || packName.equalsIgnoreCase("LENS FLARES")
                || packName.equalsIgnoreCase("LUMINOUS")
                || packName.equalsIgnoreCase("MISTY")
                || packName.equalsIgnoreCase("SUBLIME");

    }

    /**
     * Returns a fresh, unsaved list of PRE_INSTALLED pack placeholders for the current build.
     * Every build lists the same 18 names in the same order, but product IDs and prices differ per
     * build. A build value with no case here gives an empty list.
     */
    private List<TexturePackModel> getPreInstalledTextures() {
        List<TexturePackModel> preinstalledTexturePackList = new ArrayList<>();

        // Price is set per build, so the same pack can be free in one build and paid in another.
        // SPECIAL is PAID in FREE but FREE in PRO and SUBS, while FILMLIGHTS is FREE in FREE and
        // PRO but PAID in SUBS.
        switch (AppConfigUtils.Companion.getCurrentBuild()) {
            // The variables declared in this case are reused by the PRO and SUBS cases, because
            // the whole switch block is one scope. Removing or reordering this case would break
            // compilation of the later cases.
            case FREE:
                // Color 2
                TexturePackModel packColor = new TexturePackModel();
                packColor.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packColor.setPrice(Price.FREE);
                packColor.setPackName("COLOR II");
                packColor.setPreviewPhoto("file:///android_asset/previews/color2_preview.webp");
                // The product ID is the only field that ties a catalog entry to a billing product.
                // Catalog and database packs are matched by name, not by this ID.
                packColor.setProductId("FL_FREE_FL_LC_08");
                preinstalledTexturePackList.add(packColor);

                // Analog
                TexturePackModel packAnalog = new TexturePackModel();
                packAnalog.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packAnalog.setPrice(Price.FREE);
                packAnalog.setPackName("ANALOG");
                packAnalog.setPreviewPhoto("file:///android_asset/previews/analog_preview.webp");
                packAnalog.setProductId("FL_FREE_FL_FRL_01");
                preinstalledTexturePackList.add(packAnalog);

                // filmlights
                TexturePackModel packFilmlights = new TexturePackModel();
                packFilmlights.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packFilmlights.setPrice(Price.FREE);
                packFilmlights.setPackName("FILMLIGHTS");
                packFilmlights.setPreviewPhoto("file:///android_asset/previews/filmlight_preview.webp");
                packFilmlights.setProductId("FL_FREE_FL_FL_03");
                preinstalledTexturePackList.add(packFilmlights);

                // Lomo leak
                TexturePackModel packLomoLeak = new TexturePackModel();
                packLomoLeak.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packLomoLeak.setPrice(Price.FREE);
                packLomoLeak.setPackName("LOMO LEAK");
                packLomoLeak.setPreviewPhoto("file:///android_asset/previews/lomo_preview.webp");
                packLomoLeak.setProductId("FL_FREE_FL_FRL_01_4");
                preinstalledTexturePackList.add(packLomoLeak);

                // Refind grain
                TexturePackModel packRefindGrain = new TexturePackModel();
                packRefindGrain.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packRefindGrain.setPrice(Price.FREE);
                packRefindGrain.setPackName("REFINED GRAIN");
                packRefindGrain.setPreviewPhoto("file:///android_asset/previews/grain_preview.webp");
                packRefindGrain.setProductId("FL_FREE_US_GRN_02");
                preinstalledTexturePackList.add(packRefindGrain);

                // dust
                TexturePackModel packDust = new TexturePackModel();
                packDust.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packDust.setPrice(Price.FREE);
                packDust.setPackName("DUST");
                packDust.setPreviewPhoto("file:///android_asset/previews/dust_preview.webp");
                packDust.setProductId("FL_FREE_FL_LGC_05");
                preinstalledTexturePackList.add(packDust);

                // martian
                TexturePackModel packMartian = new TexturePackModel();
                packMartian.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packMartian.setPrice(Price.FREE);
                packMartian.setPackName("MARTIAN TERRAIN");
                packMartian.setPreviewPhoto("file:///android_asset/previews/martian_preview.webp");
                packMartian.setProductId("FL_FREE_FL_MRT_01");
                preinstalledTexturePackList.add(packMartian);

                // ambiance
                TexturePackModel packAmbiance = new TexturePackModel();
                // From this entry on in the FREE build, the packs are PAID. Only the first seven
                // catalog entries are free here.
                packAmbiance.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packAmbiance.setPrice(Price.PAID);
                packAmbiance.setPackName("AMBIANCE");
                packAmbiance.setPreviewPhoto("file:///android_asset/previews/ambiance_preview.webp");
                packAmbiance.setProductId("FL_FRL_01_2");
                preinstalledTexturePackList.add(packAmbiance);

                // special
                TexturePackModel packSpecial = new TexturePackModel();
                packSpecial.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packSpecial.setPrice(Price.PAID);
                packSpecial.setPackName("SPECIAL");
                packSpecial.setPreviewPhoto("file:///android_asset/previews/special_preview.webp");
                packSpecial.setProductId("FL_LGC_07");
                preinstalledTexturePackList.add(packSpecial);

                // memoir
                TexturePackModel packMemoir = new TexturePackModel();
                packMemoir.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packMemoir.setPrice(Price.PAID);
                packMemoir.setPackName("MEMOIR");
                packMemoir.setPreviewPhoto("file:///android_asset/previews/memoir_preview.webp");
                packMemoir.setProductId("FL_FRL_01_1");
                preinstalledTexturePackList.add(packMemoir);

                // spiritual
                TexturePackModel packSpiritual = new TexturePackModel();
                packSpiritual.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packSpiritual.setPrice(Price.PAID);
                packSpiritual.setPackName("SPIRITUAL");
                packSpiritual.setPreviewPhoto("file:///android_asset/previews/spiritual_preview.webp");
                packSpiritual.setProductId("FL_FREE_FL_SPR_01");
                preinstalledTexturePackList.add(packSpiritual);

                // neon
                TexturePackModel packNeon = new TexturePackModel();
                packNeon.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packNeon.setPrice(Price.PAID);
                packNeon.setPackName("NEON WILDERNESS");
                packNeon.setPreviewPhoto("file:///android_asset/previews/neon_preview.webp");
                packNeon.setProductId("FL_FREE_FL_NNW_01");
                preinstalledTexturePackList.add(packNeon);

                // light leaks
                TexturePackModel packLightLeaks = new TexturePackModel();
                packLightLeaks.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packLightLeaks.setPrice(Price.PAID);
                packLightLeaks.setPackName("LIGHT LEAKS");
                packLightLeaks.setPreviewPhoto("file:///android_asset/previews/light_preview.webp");
                packLightLeaks.setProductId("FL_FLM_03");
                preinstalledTexturePackList.add(packLightLeaks);

                // waterscape
                TexturePackModel packWaterScape = new TexturePackModel();
                packWaterScape.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packWaterScape.setPrice(Price.PAID);
                packWaterScape.setPackName("WATERSCAPE");
                packWaterScape.setPreviewPhoto("file:///android_asset/previews/waterscape_preview.webp");
                packWaterScape.setProductId("FL_FREE_FL_SFT_01");
                preinstalledTexturePackList.add(packWaterScape);

                // tv gliches
                TexturePackModel packTvGlitches = new TexturePackModel();
                packTvGlitches.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packTvGlitches.setPrice(Price.PAID);
                packTvGlitches.setPackName("TV GLITCHES");
                packTvGlitches.setPreviewPhoto("file:///android_asset/previews/tv_preview.webp");
                packTvGlitches.setProductId("FL_TVG_02_1");
                preinstalledTexturePackList.add(packTvGlitches);

                // emulsion
                TexturePackModel packEmulsion = new TexturePackModel();
                packEmulsion.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packEmulsion.setPrice(Price.PAID);
                packEmulsion.setPackName("EMULSION");
                packEmulsion.setPreviewPhoto("file:///android_asset/previews/emulsion_preview.webp");
                packEmulsion.setProductId("FL_LGC_06");
                preinstalledTexturePackList.add(packEmulsion);

                // Renaissance
                TexturePackModel packRenaisance = new TexturePackModel();
                packRenaisance.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packRenaisance.setPrice(Price.PAID);
                packRenaisance.setPackName("RENAISSANCE");
                packRenaisance.setPreviewPhoto("file:///android_asset/previews/renaissance_preview.webp");
                packRenaisance.setProductId("FL_FREE_FL_SHN_01");
                preinstalledTexturePackList.add(packRenaisance);

                // Aquarelle
                TexturePackModel packAquarelle = new TexturePackModel();
                packAquarelle.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packAquarelle.setPrice(Price.PAID);
                packAquarelle.setPackName("AQUARELLE");
                packAquarelle.setPreviewPhoto("file:///android_asset/previews/aquarelle_preview.webp");
                packAquarelle.setProductId("FL_FREE_US_QLT_01");
                preinstalledTexturePackList.add(packAquarelle);
                break;
            // Each placeholder is assigned a fresh object before its setters run, so nothing set
            // in the FREE case carries over into this build's list.
            case PRO:

                // Color 2
                packColor = new TexturePackModel();
                packColor.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packColor.setPrice(Price.FREE);
                packColor.setPackName("COLOR II");
                packColor.setPreviewPhoto("file:///android_asset/previews/color2_preview.webp");
                packColor.setProductId("PRO_FL_LC_08");
                preinstalledTexturePackList.add(packColor);

                // Analog
                packAnalog = new TexturePackModel();
                packAnalog.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packAnalog.setPrice(Price.FREE);
                packAnalog.setPackName("ANALOG");
                packAnalog.setPreviewPhoto("file:///android_asset/previews/analog_preview.webp");
                packAnalog.setProductId("PRO_FL_FRL_01");
                preinstalledTexturePackList.add(packAnalog);

                // filmlights
                packFilmlights = new TexturePackModel();
                packFilmlights.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packFilmlights.setPrice(Price.FREE);
                packFilmlights.setPackName("FILMLIGHTS");
                packFilmlights.setPreviewPhoto("file:///android_asset/previews/filmlight_preview.webp");
                packFilmlights.setProductId("PRO_FL_FL_03");
                preinstalledTexturePackList.add(packFilmlights);

                // Lomo leak
                packLomoLeak = new TexturePackModel();
                packLomoLeak.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packLomoLeak.setPrice(Price.FREE);
                packLomoLeak.setPackName("LOMO LEAK");
                packLomoLeak.setPreviewPhoto("file:///android_asset/previews/lomo_preview.webp");
                packLomoLeak.setProductId("PRO_FL_FRL_01_4");
                preinstalledTexturePackList.add(packLomoLeak);

                // Refind grain
                packRefindGrain = new TexturePackModel();
                packRefindGrain.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packRefindGrain.setPrice(Price.FREE);
                packRefindGrain.setPackName("REFINED GRAIN");
                packRefindGrain.setPreviewPhoto("file:///android_asset/previews/grain_preview.webp");
                packRefindGrain.setProductId("PRO_US_GRN_02");
                preinstalledTexturePackList.add(packRefindGrain);

                // dust
                packDust = new TexturePackModel();
                packDust.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packDust.setPrice(Price.FREE);
                packDust.setPackName("DUST");
                packDust.setPreviewPhoto("file:///android_asset/previews/dust_preview.webp");
                packDust.setProductId("PRO_FL_LGC_05");
                preinstalledTexturePackList.add(packDust);

                // martian
                packMartian = new TexturePackModel();
                packMartian.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packMartian.setPrice(Price.FREE);
                packMartian.setPackName("MARTIAN TERRAIN");
                packMartian.setPreviewPhoto("file:///android_asset/previews/martian_preview.webp");
                packMartian.setProductId("PRO_FL_MRT_01");
                preinstalledTexturePackList.add(packMartian);

                // ambiance
                packAmbiance = new TexturePackModel();
                packAmbiance.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packAmbiance.setPrice(Price.PAID);
                packAmbiance.setPackName("AMBIANCE");
                packAmbiance.setPreviewPhoto("file:///android_asset/previews/ambiance_preview.webp");
                packAmbiance.setProductId("PRO_FL_FRL_01_2");
                preinstalledTexturePackList.add(packAmbiance);

                // special
                packSpecial = new TexturePackModel();
                // In the PRO build SPECIAL, LIGHT LEAKS and EMULSION are free, unlike in the FREE
                // build.
                packSpecial.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packSpecial.setPrice(Price.FREE);
                packSpecial.setPackName("SPECIAL");
                packSpecial.setPreviewPhoto("file:///android_asset/previews/special_preview.webp");
                packSpecial.setProductId("PRO_FL_LGC_07");
                preinstalledTexturePackList.add(packSpecial);

                // memoir
                packMemoir = new TexturePackModel();
                packMemoir.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packMemoir.setPrice(Price.PAID);
                packMemoir.setPackName("MEMOIR");
                packMemoir.setPreviewPhoto("file:///android_asset/previews/memoir_preview.webp");
                packMemoir.setProductId("PRO_FL_FRL_01_1");
                preinstalledTexturePackList.add(packMemoir);

                // spiritual
                packSpiritual = new TexturePackModel();
                packSpiritual.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packSpiritual.setPrice(Price.PAID);
                packSpiritual.setPackName("SPIRITUAL");
                packSpiritual.setPreviewPhoto("file:///android_asset/previews/spiritual_preview.webp");
                packSpiritual.setProductId("PRO_FL_SPR_01");
                preinstalledTexturePackList.add(packSpiritual);

                // neon
                packNeon = new TexturePackModel();
                packNeon.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packNeon.setPrice(Price.PAID);
                packNeon.setPackName("NEON WILDERNESS");
                packNeon.setPreviewPhoto("file:///android_asset/previews/neon_preview.webp");
                packNeon.setProductId("PRO_FL_NNW_01");
                preinstalledTexturePackList.add(packNeon);

                // light leaks
                packLightLeaks = new TexturePackModel();
                packLightLeaks.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packLightLeaks.setPrice(Price.FREE);
                packLightLeaks.setPackName("LIGHT LEAKS");
                packLightLeaks.setPreviewPhoto("file:///android_asset/previews/light_preview.webp");
                packLightLeaks.setProductId("PRO_FL_FLM_03");
                preinstalledTexturePackList.add(packLightLeaks);

                // waterscape
                packWaterScape = new TexturePackModel();
                packWaterScape.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packWaterScape.setPrice(Price.PAID);
                packWaterScape.setPackName("WATERSCAPE");
                packWaterScape.setPreviewPhoto("file:///android_asset/previews/waterscape_preview.webp");
                packWaterScape.setProductId("PRO_FL_SFT_01");
                preinstalledTexturePackList.add(packWaterScape);

                // tv gliches
                packTvGlitches = new TexturePackModel();
                packTvGlitches.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packTvGlitches.setPrice(Price.PAID);
                packTvGlitches.setPackName("TV GLITCHES");
                packTvGlitches.setPreviewPhoto("file:///android_asset/previews/tv_preview.webp");
                packTvGlitches.setProductId("PRO_FL_TVG_02_1");
                preinstalledTexturePackList.add(packTvGlitches);

                // emulsion
                packEmulsion = new TexturePackModel();
                packEmulsion.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packEmulsion.setPrice(Price.FREE);
                packEmulsion.setPackName("EMULSION");
                packEmulsion.setPreviewPhoto("file:///android_asset/previews/emulsion_preview.webp");
                packEmulsion.setProductId("PRO_FL_LGC_06");
                preinstalledTexturePackList.add(packEmulsion);

                // Renaissance
                packRenaisance = new TexturePackModel();
                packRenaisance.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packRenaisance.setPrice(Price.PAID);
                packRenaisance.setPackName("RENAISSANCE");
                packRenaisance.setPreviewPhoto("file:///android_asset/previews/renaissance_preview.webp");
                packRenaisance.setProductId("PRO_FL_SHN_01");
                preinstalledTexturePackList.add(packRenaisance);

                // Aquarelle
                packAquarelle = new TexturePackModel();
                packAquarelle.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packAquarelle.setPrice(Price.PAID);
                packAquarelle.setPackName("AQUARELLE");
                packAquarelle.setPreviewPhoto("file:///android_asset/previews/aquarelle_preview.webp");
                packAquarelle.setProductId("PRO_US_QLT_01");
                preinstalledTexturePackList.add(packAquarelle);
                break;
            // The SUBS build uses its own prices. FILMLIGHTS and LOMO LEAK are PAID here, while
            // SPECIAL, LIGHT LEAKS and EMULSION are FREE.
            case SUBS:
                // Color 2
                packColor = new TexturePackModel();
                packColor.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packColor.setPrice(Price.FREE);
                packColor.setPackName("COLOR II");
                packColor.setPreviewPhoto("file:///android_asset/previews/color2_preview.webp");
                packColor.setProductId("FL_SUB_FL_LC_08");
                preinstalledTexturePackList.add(packColor);

                // Analog
                packAnalog = new TexturePackModel();
                packAnalog.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packAnalog.setPrice(Price.FREE);
                packAnalog.setPackName("ANALOG");
                packAnalog.setPreviewPhoto("file:///android_asset/previews/analog_preview.webp");
                packAnalog.setProductId("FL_SUB_FL_FRL_01");
                preinstalledTexturePackList.add(packAnalog);

                // filmlights
                packFilmlights = new TexturePackModel();
                packFilmlights.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packFilmlights.setPrice(Price.PAID);
                packFilmlights.setPackName("FILMLIGHTS");
                packFilmlights.setPreviewPhoto("file:///android_asset/previews/filmlight_preview.webp");
                packFilmlights.setProductId("FL_SUB_FL_FL_03");
                preinstalledTexturePackList.add(packFilmlights);

                // Lomo leak
                packLomoLeak = new TexturePackModel();
                packLomoLeak.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packLomoLeak.setPrice(Price.PAID);
                packLomoLeak.setPackName("LOMO LEAK");
                packLomoLeak.setPreviewPhoto("file:///android_asset/previews/lomo_preview.webp");
                packLomoLeak.setProductId("FL_SUB_FL_FRL_01_4");
                preinstalledTexturePackList.add(packLomoLeak);

                // Refind grain
                packRefindGrain = new TexturePackModel();
                packRefindGrain.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packRefindGrain.setPrice(Price.FREE);
                packRefindGrain.setPackName("REFINED GRAIN");
                packRefindGrain.setPreviewPhoto("file:///android_asset/previews/grain_preview.webp");
                packRefindGrain.setProductId("FL_SUB_US_GRN_02");
                preinstalledTexturePackList.add(packRefindGrain);

                // dust
                packDust = new TexturePackModel();
                packDust.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packDust.setPrice(Price.FREE);
                packDust.setPackName("DUST");
                packDust.setPreviewPhoto("file:///android_asset/previews/dust_preview.webp");
                packDust.setProductId("FL_SUB_FL_LGC_05");
                preinstalledTexturePackList.add(packDust);

                // martian
                packMartian = new TexturePackModel();
                packMartian.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packMartian.setPrice(Price.FREE);
                packMartian.setPackName("MARTIAN TERRAIN");
                packMartian.setPreviewPhoto("file:///android_asset/previews/martian_preview.webp");
                packMartian.setProductId("FL_SUB_FL_MRT_01");
                preinstalledTexturePackList.add(packMartian);

                // ambiance
                packAmbiance = new TexturePackModel();
                packAmbiance.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packAmbiance.setPrice(Price.PAID);
                packAmbiance.setPackName("AMBIANCE");
                packAmbiance.setPreviewPhoto("file:///android_asset/previews/ambiance_preview.webp");
                packAmbiance.setProductId("FL_SUB_FL_FRL_01_2");
                preinstalledTexturePackList.add(packAmbiance);

                // special
                packSpecial = new TexturePackModel();
                packSpecial.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packSpecial.setPrice(Price.FREE);
                packSpecial.setPackName("SPECIAL");
                packSpecial.setPreviewPhoto("file:///android_asset/previews/special_preview.webp");
                packSpecial.setProductId("FL_SUB_US_SPC_06");
                preinstalledTexturePackList.add(packSpecial);

                // memoir
                packMemoir = new TexturePackModel();
                packMemoir.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packMemoir.setPrice(Price.PAID);
                packMemoir.setPackName("MEMOIR");
                packMemoir.setPreviewPhoto("file:///android_asset/previews/memoir_preview.webp");
                packMemoir.setProductId("FL_SUB_FL_FRL_01_1");
                preinstalledTexturePackList.add(packMemoir);

                // spiritual
                packSpiritual = new TexturePackModel();
                packSpiritual.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packSpiritual.setPrice(Price.PAID);
                packSpiritual.setPackName("SPIRITUAL");
                packSpiritual.setPreviewPhoto("file:///android_asset/previews/spiritual_preview.webp");
                packSpiritual.setProductId("FL_SUB_FL_SPR_01");
                preinstalledTexturePackList.add(packSpiritual);

                // neon
                packNeon = new TexturePackModel();
                packNeon.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packNeon.setPrice(Price.PAID);
                packNeon.setPackName("NEON WILDERNESS");
                packNeon.setPreviewPhoto("file:///android_asset/previews/neon_preview.webp");
                packNeon.setProductId("FL_SUB_FL_NNW_01");
                preinstalledTexturePackList.add(packNeon);

                // light leaks
                packLightLeaks = new TexturePackModel();
                packLightLeaks.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packLightLeaks.setPrice(Price.FREE);
                packLightLeaks.setPackName("LIGHT LEAKS");
                packLightLeaks.setPreviewPhoto("file:///android_asset/previews/light_preview.webp");
                packLightLeaks.setProductId("FL_SUB_US_LGH_01");
                preinstalledTexturePackList.add(packLightLeaks);

                // waterscape
                packWaterScape = new TexturePackModel();
                packWaterScape.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packWaterScape.setPrice(Price.PAID);
                packWaterScape.setPackName("WATERSCAPE");
                packWaterScape.setPreviewPhoto("file:///android_asset/previews/waterscape_preview.webp");
                packWaterScape.setProductId("FL_SUB_FL_SFT_01");
                preinstalledTexturePackList.add(packWaterScape);

                // tv gliches
                packTvGlitches = new TexturePackModel();
                packTvGlitches.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packTvGlitches.setPrice(Price.PAID);
                packTvGlitches.setPackName("TV GLITCHES");
                packTvGlitches.setPreviewPhoto("file:///android_asset/previews/tv_preview.webp");
                packTvGlitches.setProductId("FL_SUB_FL_TVG_02_1");
                preinstalledTexturePackList.add(packTvGlitches);

                // emulsion
                packEmulsion = new TexturePackModel();
                packEmulsion.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packEmulsion.setPrice(Price.FREE);
                packEmulsion.setPackName("EMULSION");
                packEmulsion.setPreviewPhoto("file:///android_asset/previews/emulsion_preview.webp");
                packEmulsion.setProductId("FL_SUB_US_MLS_05");
                preinstalledTexturePackList.add(packEmulsion);

                // Renaissance
                packRenaisance = new TexturePackModel();
                packRenaisance.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packRenaisance.setPrice(Price.PAID);
                packRenaisance.setPackName("RENAISSANCE");
                packRenaisance.setPreviewPhoto("file:///android_asset/previews/renaissance_preview.webp");
                packRenaisance.setProductId("FL_SUB_FL_SHN_01");
                preinstalledTexturePackList.add(packRenaisance);

                // Aquarelle
                packAquarelle = new TexturePackModel();
                packAquarelle.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packAquarelle.setPrice(Price.PAID);
                packAquarelle.setPackName("AQUARELLE");
                packAquarelle.setPreviewPhoto("file:///android_asset/previews/aquarelle_preview.webp");
                packAquarelle.setProductId("FL_SUB_US_QLT_01");
                preinstalledTexturePackList.add(packAquarelle);
                break;
        }


        // The caller gets a new list each time. getTexturesFromDB removes items from it in place
        // without affecting later calls.
        return preinstalledTexturePackList;
    }

    /**
     * Overrides the base filter catalog with eight PRE_INSTALLED filter packs per build. The pack
     * order is the same in every build, while product IDs and some prices change. A build value
     * with no case gives an empty list.
     */
    @Override
    protected List<FiltersPackModel> getPreInstalledFilters() {
        List<FiltersPackModel> preinstalledFilterPackList = new ArrayList<>();

        // As in the texture catalog, the PRO and SUBS cases reuse the variables declared under
        // FREE, since they share the switch block's scope.
        switch (AppConfigUtils.Companion.getCurrentBuild()) {
            case FREE:
                // Washed out
                FiltersPackModel packWashedOut = new FiltersPackModel();
                packWashedOut.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                // WASHED OUT is the only pack given Price.ACTION, and it has that price in all
                // three builds.
                packWashedOut.setPrice(Price.ACTION);
                packWashedOut.setPackName("WASHED OUT");
                packWashedOut.setPreviewPhoto("file:///android_asset/previews/washed_preview.webp");
                packWashedOut.setProductId("FL_FREE_FL_FRF_01_6");
                preinstalledFilterPackList.add(packWashedOut);

                // Essentials
                FiltersPackModel packEssentials = new FiltersPackModel();
                packEssentials.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packEssentials.setPrice(Price.FREE);
                packEssentials.setPackName("ESSENTIALS");
                packEssentials.setPreviewPhoto("file:///android_asset/previews/essentials_preview.webp");
                packEssentials.setProductId("FL_FREE_FL_CTT_01");
                preinstalledFilterPackList.add(packEssentials);

                // Curved
                FiltersPackModel packCurved = new FiltersPackModel();
                packCurved.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packCurved.setPrice(Price.FREE);
                packCurved.setPackName("CURVED");
                packCurved.setPreviewPhoto("file:///android_asset/previews/curved_preview.webp");
                packCurved.setProductId("FL_FREE_FL_FRF_01");
                preinstalledFilterPackList.add(packCurved);

                // Bleached
                FiltersPackModel packBleached = new FiltersPackModel();
                packBleached.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packBleached.setPrice(Price.PAID);
                // Unlike the other names, this one is mixed case. The code shown here does no
                // case-insensitive match on filter names, so this spelling is kept exactly as
                // written.
                packBleached.setPackName("Bleached");
                packBleached.setPreviewPhoto("file:///android_asset/previews/bleached_preview.webp");
                packBleached.setProductId("FL_FLF_01");
                preinstalledFilterPackList.add(packBleached);

                // Nostalgic
                FiltersPackModel packNostalgic = new FiltersPackModel();
                packNostalgic.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packNostalgic.setPrice(Price.PAID);
                packNostalgic.setPackName("NOSTALGIC");
                packNostalgic.setPreviewPhoto("file:///android_asset/previews/nostalgic_preview.webp");
                packNostalgic.setProductId("FL_FREE_US_FLM_05");
                preinstalledFilterPackList.add(packNostalgic);

                // Cinematique
                FiltersPackModel packCinematique = new FiltersPackModel();
                packCinematique.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packCinematique.setPrice(Price.PAID);
                packCinematique.setPackName("CINEMATIQUE");
                packCinematique.setPreviewPhoto("file:///android_asset/previews/cinematique_preview.webp");
                packCinematique.setProductId("FL_FREE_US_CNM_01");
                preinstalledFilterPackList.add(packCinematique);

                // Exceptional
                FiltersPackModel packExceptional = new FiltersPackModel();
                packExceptional.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packExceptional.setPrice(Price.PAID);
                packExceptional.setPackName("EXCEPTIONAL");
                packExceptional.setPreviewPhoto("file:///android_asset/previews/exceptional_preview.webp");
                packExceptional.setProductId("FL_FRP_01");
                preinstalledFilterPackList.add(packExceptional);

                // Signature
                FiltersPackModel packSignature = new FiltersPackModel();
                packSignature.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packSignature.setPrice(Price.PAID);
                packSignature.setPackName("SIGNATURE");
                packSignature.setPreviewPhoto("file:///android_asset/previews/signature_preview.webp");
                packSignature.setProductId("FL_SGN_01");
                preinstalledFilterPackList.add(packSignature);
                break;


            // In the PRO build, SIGNATURE becomes FREE. Every other filter price matches the FREE
            // build.
            case PRO:

                // Washed out
                packWashedOut = new FiltersPackModel();
                packWashedOut.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packWashedOut.setPrice(Price.ACTION);
                packWashedOut.setPackName("WASHED OUT");
                packWashedOut.setPreviewPhoto("file:///android_asset/previews/washed_preview.webp");
                packWashedOut.setProductId("PRO_FL_WSH_01");
                preinstalledFilterPackList.add(packWashedOut);

                // Essentials
                packEssentials = new FiltersPackModel();
                packEssentials.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packEssentials.setPrice(Price.FREE);
                packEssentials.setPackName("ESSENTIALS");
                packEssentials.setPreviewPhoto("file:///android_asset/previews/essentials_preview.webp");
                packEssentials.setProductId("PRO_FL_CTT_01");
                preinstalledFilterPackList.add(packEssentials);

                // Curved
                packCurved = new FiltersPackModel();
                packCurved.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packCurved.setPrice(Price.FREE);
                packCurved.setPackName("CURVED");
                packCurved.setPreviewPhoto("file:///android_asset/previews/curved_preview.webp");
                packCurved.setProductId("PRO_FL_FRF_01");
                preinstalledFilterPackList.add(packCurved);

                // Bleached
                packBleached = new FiltersPackModel();
                packBleached.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packBleached.setPrice(Price.PAID);
                packBleached.setPackName("Bleached");
                packBleached.setPreviewPhoto("file:///android_asset/previews/bleached_preview.webp");
                packBleached.setProductId("PRO_FL_FLF_01");
                preinstalledFilterPackList.add(packBleached);

                // Nostalgic
                packNostalgic = new FiltersPackModel();
                packNostalgic.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packNostalgic.setPrice(Price.PAID);
                packNostalgic.setPackName("NOSTALGIC");
                packNostalgic.setPreviewPhoto("file:///android_asset/previews/nostalgic_preview.webp");
                packNostalgic.setProductId("PRO_US_FLM_05");
                preinstalledFilterPackList.add(packNostalgic);

                // Cinematique
                packCinematique = new FiltersPackModel();
                packCinematique.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packCinematique.setPrice(Price.PAID);
                packCinematique.setPackName("CINEMATIQUE");
                packCinematique.setPreviewPhoto("file:///android_asset/previews/cinematique_preview.webp");
                packCinematique.setProductId("PRO_US_CNM_01");
                preinstalledFilterPackList.add(packCinematique);

                // Exceptional
                packExceptional = new FiltersPackModel();
                packExceptional.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packExceptional.setPrice(Price.PAID);
                packExceptional.setPackName("EXCEPTIONAL");
                packExceptional.setPreviewPhoto("file:///android_asset/previews/exceptional_preview.webp");
                packExceptional.setProductId("PRO_FL_FRP_01");
                preinstalledFilterPackList.add(packExceptional);

                // Signature
                packSignature = new FiltersPackModel();
                packSignature.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packSignature.setPrice(Price.FREE);
                packSignature.setPackName("SIGNATURE");
                packSignature.setPreviewPhoto("file:///android_asset/previews/signature_preview.webp");
                packSignature.setProductId("PRO_FL_SGN_01");
                preinstalledFilterPackList.add(packSignature);
                break;


            // SUBS prices the filters the same way PRO does. Only the product IDs differ.
            case SUBS:
                // Washed out
                packWashedOut = new FiltersPackModel();
                packWashedOut.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packWashedOut.setPrice(Price.ACTION);
                packWashedOut.setPackName("WASHED OUT");
                packWashedOut.setPreviewPhoto("file:///android_asset/previews/washed_preview.webp");
                packWashedOut.setProductId("FL_SUB_US_WSH_05");
                preinstalledFilterPackList.add(packWashedOut);

                // Essentials
                packEssentials = new FiltersPackModel();
                packEssentials.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packEssentials.setPrice(Price.FREE);
                packEssentials.setPackName("ESSENTIALS");
                packEssentials.setPreviewPhoto("file:///android_asset/previews/essentials_preview.webp");
                packEssentials.setProductId("FL_SUB_FL_CTT_01");
                preinstalledFilterPackList.add(packEssentials);

                // Curved
                packCurved = new FiltersPackModel();
                packCurved.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packCurved.setPrice(Price.FREE);
                packCurved.setPackName("CURVED");
                packCurved.setPreviewPhoto("file:///android_asset/previews/curved_preview.webp");
                packCurved.setProductId("FL_SUB_FL_FRF_01");
                preinstalledFilterPackList.add(packCurved);

                // Bleached
                packBleached = new FiltersPackModel();
                packBleached.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packBleached.setPrice(Price.PAID);
                packBleached.setPackName("Bleached");
                packBleached.setPreviewPhoto("file:///android_asset/previews/bleached_preview.webp");
                packBleached.setProductId("FL_SUB_FL_FLF_01");
                preinstalledFilterPackList.add(packBleached);

                // Nostalgic
                packNostalgic = new FiltersPackModel();
                packNostalgic.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packNostalgic.setPrice(Price.PAID);
                packNostalgic.setPackName("NOSTALGIC");
                packNostalgic.setPreviewPhoto("file:///android_asset/previews/nostalgic_preview.webp");
                packNostalgic.setProductId("FL_SUB_US_FLM_05");
                preinstalledFilterPackList.add(packNostalgic);

                // Cinematique
                packCinematique = new FiltersPackModel();
                packCinematique.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packCinematique.setPrice(Price.PAID);
                packCinematique.setPackName("CINEMATIQUE");
                packCinematique.setPreviewPhoto("file:///android_asset/previews/cinematique_preview.webp");
                packCinematique.setProductId("FL_SUB_US_CNM_01");
                preinstalledFilterPackList.add(packCinematique);

                // Exceptional
                packExceptional = new FiltersPackModel();
                packExceptional.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packExceptional.setPrice(Price.PAID);
                packExceptional.setPackName("EXCEPTIONAL");
                packExceptional.setPreviewPhoto("file:///android_asset/previews/exceptional_preview.webp");
                packExceptional.setProductId("FL_SUB_FL_FRP_01");
                preinstalledFilterPackList.add(packExceptional);

                // Signature
                packSignature = new FiltersPackModel();
                packSignature.setPackState(AbstractPackModel.PackState.PRE_INSTALLED);
                packSignature.setPrice(Price.FREE);
                packSignature.setPackName("SIGNATURE");
                packSignature.setPreviewPhoto("file:///android_asset/previews/signature_preview.webp");
                packSignature.setProductId("FL_SUB_US_SGN_03");
                preinstalledFilterPackList.add(packSignature);
                break;
        }

        // Returns a fresh list on every call, so callers may change it freely.
        return preinstalledFilterPackList;
    }

    /**
     * Routes a downloaded store pack by inspecting only its first piece. The list must not be
     * empty: get(0) on an empty list throws IndexOutOfBoundsException right away, before any
     * Completable is returned.
     */
    @Override
    public Completable saveDownloadedFilters(List<StoreDetailModel> model, File packFolder, Price price) {
        // Three independent markers come from the first element only. Later elements are assumed
        // to belong to the same pack and are never checked.
        int packType = model.get(0).getPackType();
        int filterType = model.get(0).getFolderApplication();
        StoreDetailModel.FilterType pieceType = model.get(0).getFilterType();

        // Logs the three routing markers under the tag "logd" before the decision is made.
        Log.d("logd", "Save, filter folder: " + filterType + ", pack folder: " + packType + ", filter type: " + pieceType);

        // Any texture marker routes the pack to the texture storage
        if ((filterType == FilterloopApp.Companion.getFilterTextureType())
                || packType == FilterloopApp.Companion.getPackTextureType()
                || pieceType == StoreDetailModel.FilterType.TEXTURE) {
            // Texture saving ignores the base filter storage entirely, so a texture pack gets no
            // filter rows.
            return saveDownloadedTextures(model, packFolder, price);
        }

        // All other packs are stored by the base class as filters.
        return super.saveDownloadedFilters(model, packFolder, price);
    }

    /**
     * Saves a downloaded texture pack as one INSTALLED pack row plus one texture row per store
     * piece, all inside one database transaction. It first loads every known texture pack so that
     * an existing pack with the same name is reused instead of added again. The list must hold at
     * least one element, because the pack name comes from element 0.
     */
    public Completable saveDownloadedTextures(List<StoreDetailModel> models, File packFolder, Price price) {
        // The database work runs only after getAllTextures emits. fromAction turns a thrown
        // exception into an error from the returned Completable.
        return getAllTextures().flatMapCompletable(packs -> Completable.fromAction(() -> {

            // Stays null unless a loaded pack has a matching name. The null check below then
            // creates a new model.
            TexturePackModel packModel = null;

            try {
                // Everything up to endTransaction is one unit. A failure at any save rolls back
                // the pack row and every texture row written before it.
                ActiveAndroid.beginTransaction();

                // The pack title of the first piece names the whole pack. Each texture below still
                // records its own piece's title.
                String packName = models.get(0).getPackTitle();

                // No break, so when several loaded packs match, the last one in the merged list
                // wins. The match may be an asset pack, a stored row or a catalog placeholder, and
                // each is overwritten below.
                for (TexturePackModel savedPack : packs) {
                    // Both sides are trimmed and compared case-insensitively. "DUST" from the
                    // catalog matches a store title of "Dust ".
                    if (savedPack.getPackName().trim().equalsIgnoreCase(packName.trim())) {
                        packModel = savedPack;
                    }
                }

                // A reused model keeps its identity, so saving a stored row updates it rather than
                // adding a duplicate. A catalog placeholder was never saved, so saving it inserts
                // a new row.
                if (packModel == null) packModel = new TexturePackModel();
                // The name is stored as given, untrimmed, even when it was matched through
                // trimming.
                packModel.setPackName(packName);
                packModel.setFromAssets(false);
                // Setting INSTALLED is what lets getTexturesFromDB's query find this pack later,
                // and what lets getInstalledTextures report it.
                packModel.setPackState(AbstractPackModel.PackState.INSTALLED);
                // The price passed in overrides any price the matched pack had, including a
                // catalog price for this build.
                packModel.setPrice(price);

                // The preview file is looked up without an extension. Whatever getMimeType reports
                // for that path is appended after a dot. If it yields "jpg", the preview becomes
                // packFolder/preview_image.jpg.
                String formatExt = getMimeType(packFolder.getAbsolutePath() + "/preview_image");
                packModel.setPreviewPhoto(packFolder.getAbsolutePath() + "/preview_image." + formatExt);
                // The pack is saved before any texture so that it has a database row for each
                // texture's setPackModel reference to point to.
                packModel.save();

                List<TextureModel> texturesObj = new ArrayList<>();

                // Each store piece becomes one texture row. An existing texture list on a reused
                // pack is replaced in memory by this new list below.
                for (StoreDetailModel textModel : models) {
                    TextureModel model = new TextureModel();
                    model.setFromAssets(false);
                    model.setPrice(price);
                    model.setPackName(textModel.getPackTitle());
                    model.setName(textModel.getTitle());
                    // Each texture path is built like the preview: folder, piece title, a dot,
                    // then the extension getMimeType reports for the extensionless file.
                    String formatOfFile = getMimeType(packFolder.getAbsolutePath() + "/" + textModel.getTitle());
                    model.setPath(packFolder.getAbsolutePath() + "/" + textModel.getTitle() + "." + formatOfFile);
                    // Links each texture to the pack object saved above, so each row references
                    // the pack by its saved row.
                    model.setPackModel(packModel);
                    texturesObj.add(model);
                    // Saved one at a time inside the open transaction, so a failure midway undoes
                    // the earlier texture rows as well.
                    model.save();
                }

                // Saved a second time so the pack row reflects the final state after the textures
                // are attached.
                packModel.setTextures(texturesObj);
                packModel.save();

                // Marks success only after every save. If it is skipped because of an exception,
                // endTransaction rolls back instead of committing.
                ActiveAndroid.setTransactionSuccessful();
            } catch (Exception e) {
                // The error is printed and rethrown, so the Completable fails after a rollback.
                e.printStackTrace();
                throw e;
            } finally {
                // Always closes the transaction, committing or rolling back, so a failed save
                // never leaves the ActiveAndroid transaction open for later callers.
                ActiveAndroid.endTransaction();
            }

        })).subscribeOn(Schedulers.io());
    }

    /**
     * Returns the stored INSTALLED packs plus this build's catalog placeholders, with catalog
     * entries dropped when a stored pack has the same name. The merged list is sorted by pack
     * state and then price. Items flagged as from assets are removed at the end.
     */
    private Single<List<TexturePackModel>> getTexturesFromDB() {
        // Observable.create is used here and turned into a Single by toList. The subscribe lambda
        // may throw, so a failed query reaches the subscriber as an error.
        return Observable.<List<TexturePackModel>>create(emitter -> {
            ArrayList<TexturePackModel> texturesDBObj;
            // Only rows whose packState equals INSTALLED are loaded. Rows in any other state never
            // appear in this list. The result is copied into a new ArrayList so catalog entries
            // can be appended.
            texturesDBObj = new ArrayList<>(new Select().from(TexturePackModel.class).where("packState = ?", AbstractPackModel.PackState.INSTALLED).execute());
            // A fresh catalog list, so removing entries from it below leaves no trace on later
            // calls.
            List<TexturePackModel> preinstalledTextures = getPreInstalledTextures();

            // Nested loop over stored packs and catalog entries. The iterator's own remove is used
            // so that entries can be dropped while the inner loop runs.
            for (TexturePackModel value : texturesDBObj) {
                for (Iterator<TexturePackModel> iter = preinstalledTextures.iterator(); iter.hasNext(); ) {
                    TexturePackModel pack = iter.next();
                    // Names are trimmed and compared ignoring case. A stored "Dust " removes the
                    // catalog "DUST", so the installed pack takes its place in the list.
                    if (pack.getPackName().trim().equalsIgnoreCase(value.getPackName().trim())) {
                        iter.remove();
                    }
                }
            }

            // Appended after de-duplication, so each name appears once between stored and catalog
            // packs, unless two stored rows share a name.
            texturesDBObj.addAll(preinstalledTextures);
            // Sorts by pack state's enum position first and then by price's enum position. The
            // stable sort keeps query order among ties.
            Collections.sort(texturesDBObj, (lhs, rhs) -> {
                int state = Utils.compare(lhs.getPackState().ordinal(), rhs.getPackState().ordinal());
                return state != 0 ? state : Utils.compare(lhs.getPrice().ordinal(), rhs.getPrice().ordinal());
            });
            // Emits the whole list as one item. flatMapIterable then splits it so the asset filter
            // can look at each pack.
            emitter.onNext(texturesDBObj);
            emitter.onComplete();
        }).flatMapIterable(value -> value).filter(item -> !item.isFromAssets()).toList().subscribeOn(Schedulers.io());
    }

    /**
     * Takes the base store catalog and rewrites price, display label and sometimes type for PAID
     * entries, depending on the build. It then marks every entry whose title is among the
     * installed pack names as DOWNLOADED.
     */
    @Override
    public Single<List<StoreModel>> getStoreData() {
        // Each build case wraps this Single in a zip with its extra source. Any build with no case
        // passes the base data through unchanged.
        Single<List<StoreModel>> storeData = super.getStoreData();

        switch (AppConfigUtils.Companion.getCurrentBuild()) {
            case FREE:
                // Waits for the store data, the unlock flag and the purchase list together. A
                // purchase-query error is replaced by an empty list, so only an error from the
                // store data or the unlock flag fails the listing.
                storeData = Single.zip(
                        storeData,
                        FilterloopApp.billingManager.isProContentUnlocked(),
                        FilterloopApp.billingManager.allPurchases()
                                .map(Purchase.PurchasesResult::getPurchasesList)
                                .onErrorReturnItem(new ArrayList<>()),
                        (models, proContentUnlocked, purchasesList) -> {
                            // Only PAID entries are touched. Other entries keep the base price and
                            // label.
                            for (StoreModel model : models) {
                                if (model.getType() == StoreModel.Type.PAID) {
                                    // Either a global unlock or a matching purchase makes a PAID
                                    // entry show as free. The type stays PAID in this build; only
                                    // the price and label change.
                                    if (proContentUnlocked || purchased(purchasesList, model.getProductId())) {
                                        model.setPackPrice(0f);
                                        model.setDisplayPackPrice("FREE");
                                    } else {
                                        // A locked entry keeps its base price value but is
                                        // labelled "PRO" instead of showing a price.
                                        model.setDisplayPackPrice("PRO");
                                    }
                                }
                            }
                            return models;
                        }
                );
                break;
            // The PRO build checks no billing state. Only the remote flag below can change a PAID
            // entry.
            case PRO:
                storeData = Single.zip(
                        storeData,
                        RemoteConfigManager.INSTANCE.getRemoteConfig(),
                        (models, firebaseRemoteConfig) -> {
                            // Read once per listing. While the flag is false, PAID entries keep
                            // their base price, label and type.
                            boolean makeAllPacksFree = firebaseRemoteConfig.getBoolean("android_make_all_packs_free");
                            for (StoreModel model : models) {
                                if (model.getType() == StoreModel.Type.PAID && makeAllPacksFree){
                                    // Unlike the FREE and SUBS builds, this build changes the type
                                    // itself to FREE, not just the price and label.
                                    model.setType(StoreModel.Type.FREE);
                                    model.setPackPrice(0f);
                                    model.setDisplayPackPrice("FREE");
                                }
                            }
                            return models;
                        }
                );
                break;
            // The SUBS build checks only the unlock flag, with no per-product purchase lookup.
            case SUBS:
                storeData = Single.zip(
                        storeData,
                        FilterloopApp.billingManager.isProContentUnlocked(),
                        (models, proContentUnlocked) -> {
                            // An unlocked PAID entry gets a zero price and the label "FREE". A
                            // locked one is labelled "PRO" and keeps its price.
                            for (StoreModel model : models) {
                                // Here we check only PAID items
                                if (proContentUnlocked && model.getType() == StoreModel.Type.PAID) {
                                    model.setPackPrice(0f);
                                    model.setDisplayPackPrice("FREE");
                                } else if (model.getType() == StoreModel.Type.PAID) {
                                    model.setDisplayPackPrice("PRO");
                                }
                            }
                            return models;
                        }
                );
                break;
        }

        // Runs after the build-specific pricing, so DOWNLOADED replaces whatever type was set
        // there. The price and label set earlier stay on the entry.
        return Single.zip(storeData, getInstalled(), (model, s) -> {

            for (StoreModel pack : model) {
                // List.contains uses exact, case-sensitive equality with no trimming. An installed
                // "DUST" marks a store title "DUST" but not "Dust" or "DUST ".
                if (s.contains(pack.getPackTitle())) {
                    pack.setType(StoreModel.Type.DOWNLOADED);
                }
            }
            return model;
        });
    }

    /**
     * Linear scan that returns true as soon as any purchase's SKU equals the product ID, ignoring
     * case. An empty purchase list returns false.
     */
    private boolean purchased(List<Purchase> purchasesList, String productId) {
        for (Purchase purchase : purchasesList) {
            // Calls getSku() on each Purchase, which gives a single product string per purchase.
            if (purchase.getSku().equalsIgnoreCase(productId)) return true;
        }
        return false;
    }

    /**
     * Applies the same build-specific pricing as getStoreData to the pieces of one pack, so a
     * detail screen shows the same FREE or PRO state as the listing. Unlike getStoreData, it never
     * changes an entry's type and never marks entries as DOWNLOADED.
     */
    @Override
    public Single<List<StoreDetailModel>> getStoreDetailData(String packName) {
        Single<List<StoreDetailModel>> packs = super.getStoreDetailData(packName);

        switch (AppConfigUtils.Companion.getCurrentBuild()) {
            // As in getStoreData, a failed purchase query becomes an empty list, so a billing
            // error still shows locked items instead of failing.
            case FREE:
                packs = Single.zip(
                        packs,
                        FilterloopApp.billingManager.isProContentUnlocked(),
                        FilterloopApp.billingManager.allPurchases()
                                .map(Purchase.PurchasesResult::getPurchasesList)
                                .onErrorReturnItem(new ArrayList<>()),
                        (models, proContentUnlocked, purchasesList) -> {
                            for (StoreDetailModel model : models) {
                                if (model.getType() == StoreModel.Type.PAID) {
                                    // Labels the entry "PRO" first, then changes the label to
                                    // "FREE" just below when the user owns it. The result matches
                                    // getStoreData's if/else.
                                    model.setDisplayPackPrice("PRO");

                                    if (proContentUnlocked || purchased(purchasesList, model.getProductId())) {
                                        model.setDisplayPackPrice("FREE");
                                        model.setPackPrice(0f);
                                    }
                                }
                            }
                            return models;
                        }
                );
                break;
            // With the remote flag on, PAID pieces get a zero price and the label "FREE" but keep
            // the PAID type, unlike the listing, which also changes the type to FREE.
            case PRO:
                packs = Single.zip(
                        packs,
                        RemoteConfigManager.INSTANCE.getRemoteConfig(),
                        (models, firebaseRemoteConfig) -> {
                            boolean makeAllPacksFree = firebaseRemoteConfig.getBoolean("android_make_all_packs_free");
                            for (StoreDetailModel model : models) {
                                if (model.getType() == StoreModel.Type.PAID && makeAllPacksFree){
                                    model.setPackPrice(0f);
                                    model.setDisplayPackPrice("FREE");
                                }
                            }
                            return models;
                        }
                );
                break;
            // Same rule as the SUBS listing: the unlock flag alone decides between "FREE" and
            // "PRO" for PAID pieces.
            case SUBS:
                packs = Single.zip(
                        packs,
                        FilterloopApp.billingManager.isProContentUnlocked(),
                        (models, proContentUnlocked) -> {
                            for (StoreDetailModel model : models) {
                                if (model.getType() == StoreModel.Type.PAID) {
                                    if (proContentUnlocked) {
                                        model.setPackPrice(0f);
                                        model.setDisplayPackPrice("FREE");
                                    } else {
                                        model.setDisplayPackPrice("PRO");
                                    }
                                }
                            }
                            return models;
                        }
                );
                break;
        }

        // When the build matches no case, this is the base detail data unchanged.
        return packs;
    }

    /**
     * Returns the installed filter names from the base class with the installed texture pack names
     * added after them. getStoreData relies on this list to mark entries as DOWNLOADED.
     */
    @Override
    public Single<List<String>> getInstalled() {
        // Both sources are awaited. An error in either one, including texture loading, fails the
        // whole installed-name list.
        return Single.zip(super.getInstalled(), getInstalledTextures(), (s, s2) -> {
            // Appends into the list the base class returned instead of copying it. A name that is
            // both an installed filter and an installed texture pack appears twice.
            s.addAll(s2);
            return s;
        });
    }

    /**
     * Names of texture packs whose state is INSTALLED, as stored and untrimmed. Catalog
     * placeholders are PRE_INSTALLED and are left out.
     */
    private Single<List<String>> getInstalledTextures() {
        // Goes through getAllTextures, so it reads assets and the database on every call.
        return getAllTextures().toObservable().flatMapIterable(model -> model).filter(model -> model.getPackState() == AbstractPackModel.PackState.INSTALLED).map(model -> model.getPackName()).toList();
    }

    /**
     * Specialises the base Requester for this class and adds no members, so code that asks for a
     * ServiceHelper can use a named type.
     */
    public interface ServiceHelperRequester extends BaseService.Requester<ServiceHelper> {
    }
}
