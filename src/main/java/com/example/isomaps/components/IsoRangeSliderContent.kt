package com.example.isomaps.components
