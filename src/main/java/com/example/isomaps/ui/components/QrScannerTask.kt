package com.example.isomaps.ui.components
