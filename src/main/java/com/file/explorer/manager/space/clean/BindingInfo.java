/*
 * Empty class that carries only the data binding build marker annotation.
 */
package com.file.explorer.manager.space.clean;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class BindingInfo {
}
