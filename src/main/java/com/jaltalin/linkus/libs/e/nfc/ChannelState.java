/*
 * Holds the display state of one channel: a title, summary and description text plus selected,
 * visible, enabled and confirmed flags. Each value is read and written through a plain accessor
 * pair with no checks, so null strings are stored and returned as given. Implements Serializable
 * so the whole state can be written out and restored by Java serialization.
 */
package com.jaltalin.linkus.libs.e.nfc;

import java.io.Serializable;

public class ChannelState implements Serializable {

    public                      void    setPosition(int pos)        {}
    public                      void    setIndex(int idx)           {}
    public                      void    setSelected(boolean sel)    {  this.selected = sel;  }
    public                      void    setEnabled(boolean ena)     {  this.enabled = ena;  }
    public                      void    setTitle(String title)      {  this.title   = title;  }
    public                      void    setVisible(boolean vis)     {  this.visible = vis;  }
    public                      void    setSummary(String summary)  {  this.summary = summary;  }
    public                      void    setDescription(String desc) {  this.description = desc;  }
    public                      String  getTitle()                  {  return title; }
    public                      boolean isVisible()                 {  return visible; }
    public                      boolean isSelected()                {  return this.selected; }
    public                      boolean isEnabled()                 {  return this.enabled; }
    public                      String  getSummary()                {  return this.summary; }
    public                      String  getDescription()            {  return this.description; }
    public                      void    setConfirmed(boolean con)   {  this.confirmed = con;  }
    public                      boolean isConfirmed()               {  return this.confirmed; }




    /**
     * All four flags start false and the three strings start null until their setters run; no code
     * here resets them afterwards.
     */
    private             boolean selected;
    private             boolean visible;
    private             boolean enabled;

    private             String  title;
    private             String  summary;
    private             String  description;
    /**
     * Kept alongside the other flags and carried through serialization; read back only through
     * isConfirmed.
     */
    private             boolean confirmed;

}
