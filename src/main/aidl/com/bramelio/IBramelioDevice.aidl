package com.bramelio;

interface IBramelioDevice {
    void writeToFile(String fName, String content);
    String readToFile(String fName);
}
