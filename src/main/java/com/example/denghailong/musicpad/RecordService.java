package com.example.denghailong.musicpad;

/**
 * Only a field type in MakerActivity: nothing starts or binds it.
 */
public class RecordService {
}
