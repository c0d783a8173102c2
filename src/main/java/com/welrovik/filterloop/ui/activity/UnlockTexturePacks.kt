/*
 * Applies the subscription flag to texture packs in place and returns the same list, for use as an
 * RxJava BiFunction. A paid pack and its textures become FREE when subscribed and PAID otherwise.
 */
package com.welrovik.filterloop.ui.activity

import android.util.Log

import com.welrovik.filterloop.models.TexturePackModel
import com.welrovik.ultralabtools.models.Price

import io.reactivex.functions.BiFunction

internal object UnlockTexturePacks : BiFunction<List<TexturePackModel>, Boolean, List<TexturePackModel>> {

    @Throws(Exception::class)
    override fun apply(texturePackModels: List<TexturePackModel>, isSubscribed: Boolean): List<TexturePackModel> {
        Log.d("BaseAbstractActivity", "-----------------------")
        Log.d("BaseAbstractActivity", "Pro Unlocked for textures = " + isSubscribed)
        Log.d("BaseAbstractActivity", "-----------------------")

        for (pack in texturePackModels) {
            if (pack.price == Price.PAID) {
                pack.price = if (isSubscribed) Price.FREE else Price.PAID
                // A pack with no id and no textures skips the texture loop.
                if (pack.id == null && !pack.hasTextures()) {
                    continue
                }
                // Every texture in a paid pack is overwritten. When not subscribed, a FREE texture
                // inside a PAID pack therefore becomes PAID.
                for (texture in pack.textures) {
                    texture.price = if (isSubscribed) Price.FREE else Price.PAID
                }
            }
        }
        return texturePackModels
    }
}
