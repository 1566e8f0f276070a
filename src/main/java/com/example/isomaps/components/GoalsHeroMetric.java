package com.example.isomaps.components;

public enum GoalsHeroMetric { DISTANCE, ELEVATION, DURATION }
