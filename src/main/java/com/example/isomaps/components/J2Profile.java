package com.example.isomaps.components;

public enum J2Profile { SNOW, ROAD, DEFAULT }
