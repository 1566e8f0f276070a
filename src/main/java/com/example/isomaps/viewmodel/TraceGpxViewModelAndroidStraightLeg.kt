package com.example.isomaps.viewmodel
