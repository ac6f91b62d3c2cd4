/*
 * A FileProvider subclass that adds no behavior of its own.
 */
package com.prirolix.pro4kmediaart.Activities;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
