package com.example.isomaps
