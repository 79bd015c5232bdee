package com.bralaria.painelled;

import androidx.core.content.FileProvider;

// Classe que define o FileProvider customizado
public class GenericFileProvider extends FileProvider {
}
