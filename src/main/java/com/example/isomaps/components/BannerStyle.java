package com.example.isomaps.components;

/**
 * Visual style of a banner.
 */
public enum BannerStyle { INFO, WARNING, CONVERSION }
