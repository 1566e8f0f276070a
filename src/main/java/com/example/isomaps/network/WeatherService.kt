package com.example.isomaps.network

/**
 * The weather client of the tracking screen (weatherApi.getForecast, locationApi): the class
 * that builds it is MeteoBlueService.
 */
typealias WeatherService = MeteoBlueService
