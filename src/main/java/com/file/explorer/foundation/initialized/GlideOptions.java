package com.file.explorer.foundation.initialized;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options type of the app's Glide requests (the shape of Glide's generated API).
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
