package com.example.isomaps.ui.screens
