package com.welrovik.filterloop.models;

import com.activeandroid.annotation.Table;
import com.welrovik.ultralabtools.models.AbstractPackModel;

import java.util.List;

/**
 * A texture pack. Its textures are rows of TextureModel pointing at it; a pack read from the
 * database loads them on first use.
 */
@Table(name = "TexturePackModel")
public class TexturePackModel extends AbstractPackModel {

    private List<TextureModel> textures;

    public List<TextureModel> getTextures() {
        if (textures == null && getId() != null) {
            textures = getMany(TextureModel.class, "TexturePackModel");
        }
        return textures;
    }

    public void setTextures(List<TextureModel> textures) {
        this.textures = textures;
    }

    public boolean hasTextures() {
        List<TextureModel> textures = getTextures();
        return textures != null && !textures.isEmpty();
    }
}
