/*
 * Callback for a click that receives the value of the clicked item.
 */
package com.ixretra.electroluxinstallerapp.utility;

public interface OnValueClickListener<T> {
    void onClick(T value);
}
