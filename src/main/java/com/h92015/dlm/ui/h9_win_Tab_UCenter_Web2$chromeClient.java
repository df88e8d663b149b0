package com.h92015.dlm.ui;
