/*
 * Holds one complex row as a serializable value: its database id, its name and seven integer
 * settings, all stored as the constructor receives them. The name, id, image index and profile
 * index cannot change after construction. The time, program count, pause, shim and power values
 * each have a setter.
 */
package com.QualaTix.libs.Complex;

import java.io.Serializable;

public class DataComplex implements Serializable {
    /**
     * ComplexActivity passes -1 here for a complex that has not been inserted yet.
     */
    private long id;
    private String Name;
    private int Time_complex;
    private int Count_program;
    private int Image_index;
    private int Index_profile;
    private int Pause_programm;
    private int shim;
    private int power;

    /**
     * The arguments follow the field order, so callers pass nine positional values, and swapping
     * two int arguments still compiles.
     */
    public DataComplex(long id,String Name , int Time_complex,int Count_program ,int Image_index , int Index_profile,int Pause_programm, int shim, int power) {
        this.id = id;
        this.Name = Name;
        this.Time_complex = Time_complex;
        this.Count_program = Count_program;
        this.Image_index = Image_index;
        this.Index_profile = Index_profile;
        this.Pause_programm = Pause_programm;
        this.shim = shim;
        this.power = power;
    }

    public long getID() {
        return id;
    }

    public String getName() {
        return Name;
    }

    public int getTime_complex() {
        return Time_complex;
    }

    public void setTime_complex(int _time){
        this.Time_complex = _time;
    }

    public int getCount_program(){
        return Count_program;
    }

    /**
     * The setter is spelled "programm" while its getter is getCount_program, so both spellings
     * refer to the same field.
     */
    public void setCount_programm(int _count){
        this.Count_program = _count;
    }

    public int getImage_index() { return Image_index;}

    public int getIndex_profile(){
        return Index_profile;
    }

    public int getPause_programm(){
        return Pause_programm;
    }

    public void setPause_programm(int _pause){
        this.Pause_programm = _pause;
    }

    public void setShim(int shim) {
        this.shim = shim;
    }

    public int getShim() {
        return this.shim;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getPower() {
        return this.power;
    }
}
