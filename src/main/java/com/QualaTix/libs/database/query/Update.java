/*
 * Groups the app's database edits for profiles, complexes, programs and their frequencies, opening
 * a DbProfile, DbComplex, DbProgramm or DbFreq helper on the corrector's database for each
 * operation and closing it before returning. Profile and complex updates take two steps: a set
 * method stores values in public fields and a later update call writes them, so the set call must
 * come first. Deletes cascade downward: complexes, then their programs, then each program's
 * frequencies, with the remaining profiles renumbered after a profile delete. Inserting a program
 * first recomputes and saves its complex's program count and total time through Corrector.
 */
package com.QualaTix.libs.database.query;

import android.content.Context;

import com.QualaTix.libs.Complex.DataComplex;
import com.QualaTix.libs.EditProgramm.DataSubProgramm;
import com.QualaTix.libs.HelpClass.Corrector;
import com.QualaTix.libs.Profile.DataProfile;
import com.QualaTix.libs.Programm.DataProgramm;
import com.QualaTix.libs.database.DbComplex;
import com.QualaTix.libs.database.DbFreq;
import com.QualaTix.libs.database.DbProfile;
import com.QualaTix.libs.database.DbProgramm;

import java.util.ArrayList;

public class Update {

    /**
     * Used by every method to get the database handed to each Db helper, and to compute complex
     * program counts and times.
     */
    Corrector corrector = new Corrector();
    Context context;

    public Update(Context _c){
        context = _c;
    }

    /**
     *
     *          PROFILE
     *
     * */
    public int Profile_id;
    /**
     * Staging fields filled by setProfile and read by updateProfile; Profile_id is the key matched
     * against stored profiles, and the same value is written back.
     */
    public int Count_complex;
    public String Profile_name;
    public String Music;
    public void setProfile(int _profile_id, int _count_complex, String _profile_name, String _music){
        Profile_id = _profile_id;
        Count_complex = _count_complex;
        Profile_name = _profile_name;
        Music = _music;
    }

    /**
     * This writes whatever setProfile last stored to the profile with that Profile_id; its image
     * index stays as stored. If setProfile was never called, the name and music are null and both
     * counts are 0.
     */
    public void updateProfile() {
        DbProfile dbProfile = new DbProfile(context, corrector.getDataBase(context));
        for (DataProfile stored : dbProfile.selectAllProfile()) {
            // Every stored profile whose number matches is overwritten with the same name, count
            // and music; if none matches, nothing is written.
            if (stored.getProfile_id() == Profile_id)
                dbProfile.updateProfile(new DataProfile(stored.getID(), Profile_name, stored.getImage_index(), Count_complex, Profile_id, Music));
        }
        dbProfile.close();
    }

    /**
     *
     *          COMPLEX
     *
     * */
    public long Complex_id;
    public String Complex_name;
    public  int Time_complex;
    public int Count_programm;
    public int image_index;
    public int ProfileIndex;
    public int Pause_programm;
    /**
     * Shim and Power are private, so setComplex is the only way to give them values before
     * updateComplex.
     */
    private int Shim;
    private int Power;
    public void setComplex(long _complex_id, String _complex_name, int _time_complex,
            int _count_programm, int _image_index, int _profileIndex, int _pause_programm, int _shim, int _power) {
        Complex_id = _complex_id;
        Complex_name = _complex_name;
        Time_complex = _time_complex;
        Count_programm = _count_programm;
        image_index = _image_index;
        ProfileIndex = _profileIndex;
        Pause_programm = _pause_programm;
        Shim = _shim;
        Power = _power;
    }

    /**
     * Complex_id picks the row that DbComplex.updateComplex changes; without a prior setComplex
     * every number is 0 and the name is null.
     */
    public void updateComplex(){
        DataComplex dc = new DataComplex(Complex_id, Complex_name, Time_complex, Count_programm,
                image_index, ProfileIndex, Pause_programm, Shim, Power);
        DbComplex dbComplex = new DbComplex(context, corrector.getDataBase(context));
        dbComplex.updateComplex(dc);
        dbComplex.close();
    }

    /**
     * Delete Profile
     */
    public void deleteProfile(long id, long profile_id) {
        DbProfile dbProfile = new DbProfile(context, corrector.getDataBase(context));
        DbComplex dbComplex = new DbComplex(context, corrector.getDataBase(context));
        // Removes the complexes whose profile number is profile_id and returns ids that are then
        // passed to deleteProgrammInComplex, the same call deleteComplex makes with a complex id.
        ArrayList<Integer> deleteProgramm = dbComplex.deletecomplexProfile(profile_id);
        DbProgramm dbProgramm = new DbProgramm(context, corrector.getDataBase(context));
        DbFreq dbFreq = new DbFreq(context, corrector.getDataBase(context));
        for (int i = 0; i < deleteProgramm.size(); i++) {
            // Each returned program id is the key for that program's frequencies in DbFreq.
            ArrayList<Long> _idProgramm = dbProgramm.deleteProgrammInComplex(deleteProgramm.get(i));
            for (int s = 0; s < _idProgramm.size(); s++)
                dbFreq.delete(_idProgramm.get(s));
        }

        // The row is removed first, so only the remaining profiles are renumbered 1..n and the
        // next profile's count + 1 falls on no one's number.
        dbProfile.deleteProfile(id);
        //Перенумерация profile_id и обновление ссылок на профиль в комплексах
        ArrayList<DataProfile> arr_profile = dbProfile.selectAllProfile();
        // Renumbers the remaining profiles by list position and moves each complex's profile
        // reference from the old number to the new one. For example, with profiles 1, 2 and 4
        // listed in that order after 3 was deleted, the third becomes 3 and complexes that pointed
        // to 4 now point to 3.
        for (int i = 0; i < arr_profile.size(); i++) {
            DataProfile dp = arr_profile.get(i);
            int old_dp_id = dp.getProfile_id();
            int new_dp_id = i + 1; // т.к. цикл начинается с нуля а не с единицы
            dp.setProfile_id(new_dp_id);
            dbProfile.updateProfile(dp);
            dbComplex.updateComplexProfileId(new_dp_id, old_dp_id);
        }
        // All four helpers stay open until here because the loops above still use them.
        dbProfile.close();
        dbComplex.close();
        dbProgramm.close();
        dbFreq.close();
    }

    /**
     * Update programm
     *
     */
    public void updateProgramm(DataProgramm dataProgramm){
        DbProgramm dbProgramm = new DbProgramm(context, corrector.getDataBase(context));
        dbProgramm.updateProgramm(dataProgramm);
        dbProgramm.close();
    }

    /**
     * Added programm and complexes
     *
     * @param dp          - atributs programm
     * @param dataComplex - the atributs complex
     * @param freq        - the list of the frequencys
     *
     * @return dataComplex
     */
    public DataComplex insertProgramm(DataSubProgramm dp, DataComplex dataComplex, ArrayList<String> freq, int freq_time) {
        DbComplex dbComplex;
        DbFreq dbFreq;
        DbProgramm dbProgramm;

        dbComplex = new DbComplex(context, corrector.getDataBase(context));


        // Count and time are set on the complex object before it is saved, and the program built
        // below reads the count back from it, so this order matters.
        dataComplex.setCount_programm(corrector.getComplexCountProgramm(dataComplex));
        dataComplex.setTime_complex(corrector.getTimeComplex(dataComplex, dp.getTime(freq_time)));

        dbComplex.updateComplex(dataComplex);    // update complex

        dbProgramm = new DbProgramm(context, corrector.getDataBase(context));
        dbFreq = new DbFreq(context, corrector.getDataBase(context));

        /**added programm*/

        DataProgramm dataProgramm = new DataProgramm(-1, dp.getName(), dp.getCount_freq(),
                dataComplex.getID(), dp.getTime(freq_time), dp.getImage(), freq_time, dataComplex.getCount_program());

        // The program is built with id -1, and the row id returned here is what its frequencies
        // are linked to; its last argument is the complex's updated program count.
        long _idProgramm = dbProgramm.insertProgramm(dataProgramm);

        for (int i = 0; i < freq.size(); i++) {
            // Commas become dots before parsing, so "7,83" is stored as 7.83; a string that still
            // cannot be parsed throws NumberFormatException after the complex and program rows are
            // already written.
            dbFreq.insertFreq(Double.parseDouble(freq.get(i).replace(",", ".")), _idProgramm);
        }

        dbComplex.close();
        dbProgramm.close();
        dbFreq.close();
        // Returns the same object that was passed in, now carrying the new count and time.
        return dataComplex;
    }

    /** delete compllex */
    public void deleteComplex(long complex_id) {
        DbComplex dbComplex = new DbComplex(context, corrector.getDataBase(context));
        // The complex row goes first, then its programs, then each program's frequencies, keyed by
        // the program ids that deleteProgrammInComplex returns.
        dbComplex.deleteComplex(complex_id);
        dbComplex.close();

        DbProgramm dbProgramm = new DbProgramm(context, corrector.getDataBase(context));
        ArrayList<Long> programmList = dbProgramm.deleteProgrammInComplex(complex_id);
        dbProgramm.close();

        DbFreq dbfreq = new DbFreq(context, corrector.getDataBase(context));
        for (int i = 0; i < programmList.size(); i++) {
            dbfreq.delete(programmList.get(i));
        }
        dbfreq.close();
    }

    /** delete programm*/
    public void deleteProgramm(long _programmId) {
        DbProgramm dbProgramm = new DbProgramm(context, corrector.getDataBase(context));
        dbProgramm.deleteProgramm(_programmId);
        dbProgramm.close();

        DbFreq dbfreq = new DbFreq(context, corrector.getDataBase(context));
        // Frequencies are keyed by program id, so the same id removes them.
        dbfreq.delete(_programmId);
        dbfreq.close();
    }

    /**
     * Обновление времени комплекса по программам из базы;
     * @param pause_in_programm - время паузы между программами
     * @param _complex_id - id комплекса
     */
    public void updateTimeComplex(int pause_in_programm, long _complex_id) {
        DbComplex dbComplex = new DbComplex(context, corrector.getDataBase(context));
        DbProgramm dbProgramm = new DbProgramm(context, corrector.getDataBase(context));
        DataComplex dataComplex = dbComplex.selectComplex(_complex_id);
        // Time is recomputed from the programs stored for this complex and the new pause; the
        // program count is left as stored.
        dataComplex.setTime_complex(corrector.updateTimeComplex(dbProgramm.getProgramms(_complex_id), pause_in_programm));
        dataComplex.setPause_programm(pause_in_programm);
        dbComplex.updateComplex(dataComplex);
        dbComplex.close();
        dbProgramm.close();
    }

    /**
     * Обновление времени комплекса по переданному массиву программ;
     * @param pause_in_program - время паузы между программами.
     * @param dataComplex - параметры комплекса, который нужно скорректировать.
     * @param arrayProgramm - массив программ.
     */
    public void updateTimeComplex(int pause_in_program, DataComplex dataComplex, ArrayList<DataProgramm> arrayProgramm){
        DbComplex dbComplex = new DbComplex(context, corrector.getDataBase(context));
        // Unlike the overload above, count and time come from the passed list, not the database;
        // three programs set the count to 3 whatever is stored. The list itself is not written.
        dataComplex.setCount_programm(arrayProgramm.size()); // Установка количества программ в комплексе
        dataComplex.setTime_complex(corrector.updateTimeComplex(arrayProgramm, pause_in_program)); //Set Time
        dataComplex.setPause_programm(pause_in_program);
        dbComplex.updateComplex(dataComplex); // update complex
        dbComplex.close();
    }


}
