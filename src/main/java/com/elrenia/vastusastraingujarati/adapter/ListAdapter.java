package com.elrenia.vastusastraingujarati.adapter;

/**
 * Only a field type in ListActivity, which shows its rows through CategoryItemlistAdapter.
 */
public class ListAdapter {
}
