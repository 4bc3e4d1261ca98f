package com.talritia.loong.ui;

/**
 * An object a ShowObjectDialog can show (game items).
 */
public interface IShowable {
}
