package com.example.isomaps.ui
