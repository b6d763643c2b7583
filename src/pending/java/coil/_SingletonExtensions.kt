package coil

import android.content.Context
import android.widget.ImageView
import coil.request.Disposable
import coil.request.ImageRequest
import coil.request.ImageResult
import coil.util.CoilUtils

/** Load the image provided by [data] into this [ImageView]. */
fun ImageView.loadAny(
    data: Any?,
    imageLoader: ImageLoader = Coil.imageLoader(context),
    builder: ImageRequest.Builder.() -> Unit = {},
): Disposable {
    // The request is built with this view as target before the caller's builder runs.
    val request = ImageRequest.Builder(context)
        .data(data)
        .target(this)
    // The builder runs after data and target are set, so a lambda that calls data() or target()
    // replaces them.
    builder(request)
    // Loading happens asynchronously; the returned Disposable cancels the request or waits on it.
    return imageLoader.enqueue(request.build())
}

// --------------------
// ImageView
// --------------------

/** Load the image provided by [data] into this [ImageView]. */
inline fun ImageView.load(
    data: Any?,
    imageLoader: ImageLoader = Coil.imageLoader(context),
    builder: ImageRequest.Builder.() -> Unit = {},
): Disposable {
    // Same steps as loadAny. Because the function is inline, the builder lambda is inlined at each
    // call site.
    val request = ImageRequest.Builder(context)
        .data(data)
        .target(this)
    builder(request)
    return imageLoader.enqueue(request.build())
}

/** Clear the image from this [ImageView] by disposing its request. */
fun ImageView.clear() = CoilUtils.dispose(this)

/** Dispose the request attached to this [ImageView]. */
fun ImageView.dispose() = CoilUtils.dispose(this)

/** Get the [ImageResult] of the request attached to this [ImageView]. */
val ImageView.metadata: ImageResult?
    get() = CoilUtils.result(this)

/** Get the [ImageResult] of the request attached to this [ImageView]. */
val ImageView.result: ImageResult?
    get() = CoilUtils.result(this)

// --------------------
// Context
// --------------------

/** Get the default singleton [ImageLoader]. */
val Context.imageLoader: ImageLoader get() = Coil.imageLoader(this)
