package com.welrovik.filterloop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welrovik.filterloop.R;
import com.welrovik.filterloop.ui.view.ColoredSeekBar;

/**
 * Binding for R.layout.textures_controls, the texture tools bar with its hue slider and eraser settings;
 * activity_edit includes it as texturesControls.
 */
public abstract class TexturesControlsBinding extends ViewDataBinding {
  @NonNull
  public final SeekBar eraserHardness;

  @NonNull
  public final AppCompatImageView eraserSettings;

  @NonNull
  public final LinearLayout eraserSettingsHost;

  @NonNull
  public final SeekBar eraserSize;

  @NonNull
  public final AppCompatImageView textureColorize;

  @NonNull
  public final ColoredSeekBar textureColorizeProgress;

  @NonNull
  public final FrameLayout textureColorizeProgressHost;

  @NonNull
  public final AppCompatImageView textureErase;

  @NonNull
  public final AppCompatImageView textureFlipHorizontal;

  @NonNull
  public final AppCompatImageView textureFlipVertical;

  @NonNull
  public final AppCompatImageView textureInvert;

  @NonNull
  public final AppCompatImageView textureRotate;

  protected TexturesControlsBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      SeekBar eraserHardness, AppCompatImageView eraserSettings, LinearLayout eraserSettingsHost,
      SeekBar eraserSize, AppCompatImageView textureColorize,
      ColoredSeekBar textureColorizeProgress, FrameLayout textureColorizeProgressHost,
      AppCompatImageView textureErase, AppCompatImageView textureFlipHorizontal,
      AppCompatImageView textureFlipVertical, AppCompatImageView textureInvert,
      AppCompatImageView textureRotate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.eraserHardness = eraserHardness;
    this.eraserSettings = eraserSettings;
    this.eraserSettingsHost = eraserSettingsHost;
    this.eraserSize = eraserSize;
    this.textureColorize = textureColorize;
    this.textureColorizeProgress = textureColorizeProgress;
    this.textureColorizeProgressHost = textureColorizeProgressHost;
    this.textureErase = textureErase;
    this.textureFlipHorizontal = textureFlipHorizontal;
    this.textureFlipVertical = textureFlipVertical;
    this.textureInvert = textureInvert;
    this.textureRotate = textureRotate;
  }

  @NonNull
  public static TexturesControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TexturesControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return (TexturesControlsBinding)DataBindingUtil.inflate(inflater, R.layout.textures_controls, root, attachToRoot, component);
  }

  @NonNull
  public static TexturesControlsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TexturesControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return (TexturesControlsBinding)DataBindingUtil.inflate(inflater, R.layout.textures_controls, null, false, component);
  }

  public static TexturesControlsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static TexturesControlsBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    return (TexturesControlsBinding)bind(component, view, R.layout.textures_controls);
  }
}
