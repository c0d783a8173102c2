/** Stand-in for the forked GPUImage 1.x filter (no GL runs here): it keeps its parameters, and rendering through GPUImageNativeLibrary is plain. */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

import java.nio.FloatBuffer;
import java.util.LinkedList;

public class GPUImageFilter implements Cloneable {
    public static final String NO_FILTER_VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}";
    public static final String NO_FILTER_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";

    private LinkedList<Runnable> runOnDraw = new LinkedList<>();
    private boolean initialized;
    private float intensity = 1.0f;
    private Bitmap eraseBitmap;
    private int useMask;

    public GPUImageFilter() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    /** The shaders are not compiled: no GL runs here. */
    public GPUImageFilter(String vertexShader, String fragmentShader) {
    }

    public final void init() {
        initialized = true;
    }

    public final void destroy() {
        initialized = false;
    }

    /** Draws one frame: the queued parameter changes are applied first, as the GL filter does. */
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        if (!initialized) {
            init();
        }
        runPendingOnDrawTasks();
        onDrawArraysPre();
    }

    /** Hook run just before drawing, for subclasses. */
    protected void onDrawArraysPre() {
    }

    protected void runPendingOnDrawTasks() {
        synchronized (runOnDraw) {
            while (!runOnDraw.isEmpty()) {
                runOnDraw.removeFirst().run();
            }
        }
    }

    protected void runOnDraw(Runnable runnable) {
        synchronized (runOnDraw) {
            runOnDraw.addLast(runnable);
        }
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public float getIntensity() {
        return intensity;
    }

    public boolean canBeAppliedByPart() {
        return true;
    }

    public boolean canBeErased() {
        return true;
    }

    public void setEraseBitmap(Bitmap eraseBitmap) {
        this.eraseBitmap = eraseBitmap;
    }

    public Bitmap getEraseBitmap() {
        return eraseBitmap;
    }

    public void setUseMask(int useMask) {
        this.useMask = useMask;
    }

    /** A fresh, uninitialised filter of the same kind with the same parameters (bitmaps are shared). */
    public GPUImageFilter newInstance() {
        try {
            GPUImageFilter copy = (GPUImageFilter) clone();
            copy.runOnDraw = new LinkedList<>();
            copy.initialized = false;
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Frees what the filter holds for drawing; bitmaps it was given stay with their owners. */
    public void recycle() {
        destroy();
        eraseBitmap = null;
    }
}
