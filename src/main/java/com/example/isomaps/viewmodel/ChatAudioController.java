package com.example.isomaps.viewmodel;

public interface ChatAudioController {
}
