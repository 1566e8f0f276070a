package com.example.isomaps.ui.screens

import com.example.isomaps.model.UserInvite
import com.example.isomaps.viewmodel.FriendsViewModel

/**
 * Manejador de Acciones para Invitaciones de Amistad.
 * 
 * Dependiendo del identificador de clase (classId), esta clase controla qué acción 
 * se tomará cuando se invoque:
 * - 0: Acepta la invitación de amistad en segundo plano (con Coroutines) y dispara el callback.
 * - Cualquier otro valor: Elimina la invitación de amistad y dispara el callback.
 */
internal class InviteActionLambda(
    private val model: FriendsViewModel,
    private val invite: UserInvite,
    private val function: () -> Unit,
    private val classId: Int
) : () -> Unit {

    override fun invoke() {
        // Only 0 accepts; every other classId, negatives included, deletes the invite.
        when (classId) {
            0 -> {
                model.acceptInvite(invite)
                // The callback runs only after the model call returns, in both branches.
                function()
            }
            else -> {
                model.deleteInvite(invite)
                function()
            }
        }
    }
}
