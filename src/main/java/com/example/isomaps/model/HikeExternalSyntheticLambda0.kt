package com.example.isomaps.model
